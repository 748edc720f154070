package com.norrolix.common.util.system.hardware;

/**
 * A partition of a disk (lsblk type "part"): device path, size in bytes, mount point or "".
 */
public class HWPartition {
	private String name;
	private long size;
	/**
	 * Empty rather than null until a mount point is set.
	 */
	private String mountPoint = "";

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

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
}
