package com.norrolix.common.util.system.hardware;

import java.util.Arrays;
import java.util.List;

import oshi.util.GlobalConfig;

/**
 * A mounted file system (a line of /proc/mounts) with its size and usable space in bytes.
 */
public class OSFileStore {
	/** Types served over the network, left out when only local stores are asked for (OSHI's list). */
	public static final List<String> NETWORK_FS_TYPES = Arrays
			.asList(GlobalConfig.get("oshi.network.filesystem.types", "").split(","));
	/** Types that hold no files of a disk (kernel views), always left out (OSHI's list). */
	public static final List<String> PSEUDO_FS_TYPES = Arrays
			.asList(GlobalConfig.get("oshi.pseudo.filesystem.types", "").split(","));

	/**
	 * Public and mutable; the constructor takes them in field order, sizes in bytes.
	 */
	public String name;
	public String mount;
	public String fsType;
	public long usableSpace;
	public long totalSpace;

	/**
	 * usableSpace comes before totalSpace; both are long, so swapping them still compiles.
	 */
	public OSFileStore(String name, String mount, String fsType, long usableSpace, long totalSpace) {
		this.name = name;
		this.mount = mount;
		this.fsType = fsType;
		this.usableSpace = usableSpace;
		this.totalSpace = totalSpace;
	}
}
