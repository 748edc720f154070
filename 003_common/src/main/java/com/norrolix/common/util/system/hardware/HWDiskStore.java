/*
 * Holds one disk's figures through plain getters and setters, together with a list of its
 * partitions. The list is created once and returned as is by getPartitions, so callers add
 * partitions to it directly; no setter replaces it. Unset numbers read as 0 and the name as null.
 */
package com.norrolix.common.util.system.hardware;

import java.util.ArrayList;
import java.util.List;

/**
 * A disk (lsblk type "disk" or "lvm") with its partitions: size and read/written bytes since boot, byte
 * speeds per second and waits in milliseconds over the last second (iostat).
 */
public class HWDiskStore {
	private String name;
	private long size;
	private long readBytes;
	private long writeBytes;
	/**
	 * Speeds are per second, e.g. 1 GiB written over 4 s gives a writeByteSpeed of 268435456,
	 * while readBytes and writeBytes are totals.
	 */
	private double readByteSpeed;
	private double writeByteSpeed;
	private double await;
	private double rAwait;
	private double wAwait;
	private List<HWPartition> partitions = new ArrayList<HWPartition>();

	public List<HWPartition> getPartitions() {
		return partitions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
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

	public double getAwait() {
		return await;
	}

	public void setAwait(double await) {
		this.await = await;
	}

	public double getrAwait() {
		return rAwait;
	}

	public void setrAwait(double rAwait) {
		this.rAwait = rAwait;
	}

	public double getwAwait() {
		return wAwait;
	}

	public void setwAwait(double wAwait) {
		this.wAwait = wAwait;
	}
}
