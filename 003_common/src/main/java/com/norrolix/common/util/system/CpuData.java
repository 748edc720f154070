/*
 * Holds one CPU sample as plain serializable values: processor count, a description, and user,
 * system, I/O-wait and overall usage percentages. Each accessor only stores or returns its field,
 * with no range checks and no derivation of one value from another.
 */
package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * ClassName:CpuData
 */
public class CpuData implements Serializable{
	private static final long serialVersionUID = -8851929511278771422L;
	
	/**
	 * cpu个数
	 */
	private int cpuCount;
	
	/**
	 * cpu描述信息
	 */
	private String cpuDesc; 
	/**
	 * 用户占用cpu百分比
	 */
	private double cpuUserPercent; 
	/**
	 * 系统占用cpu百分比
	 */
	private double cpuSysPercent; 
	/**
	 * iowait占用cpu百分比
	 */
	private double cpuIOWaitPercent; 
	/**
	 * 占用cpu百分比
	 */
	private double cpuUsedPercent; 
	  
	public double getCpuUserPercent() {
		return cpuUserPercent;
	}

	public void setCpuUserPercent(double cpuUserPercent) {
		this.cpuUserPercent = cpuUserPercent;
	}

	public double getCpuSysPercent() {
		return cpuSysPercent;
	}

	public void setCpuSysPercent(double cpuSysPercent) {
		this.cpuSysPercent = cpuSysPercent;
	}

	public double getCpuIOWaitPercent() {
		return cpuIOWaitPercent;
	}

	public void setCpuIOWaitPercent(double cpuIOWaitPercent) {
		this.cpuIOWaitPercent = cpuIOWaitPercent;
	}

	/**
	 * Stored on its own: nothing here computes it from the user, system and I/O-wait parts or
	 * checks it against them, so callers must set it themselves.
	 */
	public double getCpuUsedPercent() {
		return cpuUsedPercent;
	}

	public void setCpuUsedPercent(double cpuUsedPercent) {
		this.cpuUsedPercent = cpuUsedPercent;
	}

	public int getCpuCount() {
		return cpuCount;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public String getCpuDesc() {
		return cpuDesc;
	}

	public void setCpuDesc(String cpuDesc) {
		this.cpuDesc = cpuDesc;
	}
	
}
