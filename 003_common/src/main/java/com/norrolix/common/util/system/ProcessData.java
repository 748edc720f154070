/*
 * Carries one process's figures as plain serializable fields with getters and setters. No setter
 * checks or converts its value, so a value given in ticks, kilobytes or as a fraction is kept as
 * it is and is misread by readers who go by the units in the class comment. Unset numbers read as
 * 0 and unset strings as null, so a state of 0 lies outside the listed codes and means the state
 * was never set.
 */
package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * One process: times in milliseconds (startTime since the epoch), sizes in bytes, percents 0-100, byte
 * speeds per second; state 1 new, 2 running, 3 sleeping, 4 waiting, 5 zombie, 6 stopped, 7 other.
 */
public class ProcessData implements Serializable {
	private static final long serialVersionUID = 6132217489530342262L;

	private int pid;
	private String name;
	private String path;
	private String cmdLine;
	private String user;
	/**
	 * Meant to hold one of the codes 1 to 7; any other int is stored unchecked.
	 */
	private int state;
	private int threadCount;
	private long kernelTime;
	private long userTime;
	/**
	 * startTime is an instant since the epoch while upTime is a duration, so upTime is roughly the
	 * current time minus startTime, both in milliseconds.
	 */
	private long startTime;
	private long upTime;
	/**
	 * rss, vsz and swap are byte sizes; the percents below them are on a 0-100 scale, so 12.5
	 * means one eighth, not 0.125.
	 */
	private long rss;
	private long vsz;
	private long swap;
	private double memPercent;
	private double swapPercent;
	private double cpuPercent;
	private long openFiles;
	private int bitness;
	/**
	 * readBytes and writeBytes are running totals, while the speeds are bytes per second, e.g. 5
	 * MiB read over 10 s gives a readByteSpeed of 524288.
	 */
	private long readBytes;
	private long writeBytes;
	private double readByteSpeed;
	private double writeByteSpeed;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCmdLine() {
		return cmdLine;
	}

	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public long getKernelTime() {
		return kernelTime;
	}

	public void setKernelTime(long kernelTime) {
		this.kernelTime = kernelTime;
	}

	public long getUserTime() {
		return userTime;
	}

	public void setUserTime(long userTime) {
		this.userTime = userTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getUpTime() {
		return upTime;
	}

	public void setUpTime(long upTime) {
		this.upTime = upTime;
	}

	public long getRss() {
		return rss;
	}

	public void setRss(long rss) {
		this.rss = rss;
	}

	public long getVsz() {
		return vsz;
	}

	public void setVsz(long vsz) {
		this.vsz = vsz;
	}

	public long getSwap() {
		return swap;
	}

	public void setSwap(long swap) {
		this.swap = swap;
	}

	public double getMemPercent() {
		return memPercent;
	}

	public void setMemPercent(double memPercent) {
		this.memPercent = memPercent;
	}

	public double getSwapPercent() {
		return swapPercent;
	}

	public void setSwapPercent(double swapPercent) {
		this.swapPercent = swapPercent;
	}

	public double getCpuPercent() {
		return cpuPercent;
	}

	public void setCpuPercent(double cpuPercent) {
		this.cpuPercent = cpuPercent;
	}

	public long getOpenFiles() {
		return openFiles;
	}

	public void setOpenFiles(long openFiles) {
		this.openFiles = openFiles;
	}

	public int getBitness() {
		return bitness;
	}

	public void setBitness(int bitness) {
		this.bitness = bitness;
	}

	public long getReadBytes() {
		return readBytes;
	}

	public void setReadBytes(long readBytes) {
		this.readBytes = readBytes;
	}

	public long getWriteBytes() {
		return writeBytes;
	}

	public void setWriteBytes(long writeBytes) {
		this.writeBytes = writeBytes;
	}

	public double getReadByteSpeed() {
		return readByteSpeed;
	}

	public void setReadByteSpeed(double readByteSpeed) {
		this.readByteSpeed = readByteSpeed;
	}

	public double getWriteByteSpeed() {
		return writeByteSpeed;
	}

	public void setWriteByteSpeed(double writeByteSpeed) {
		this.writeByteSpeed = writeByteSpeed;
	}
}
