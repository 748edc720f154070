/*
 * Collects one disk sample: filesystems and block devices, each kept in a map keyed by name, plus
 * stored fallback totals for read and write speed. The list setters clear a map and refill it, and
 * the list getters return fresh copies of its values. The aggregate getters sum over the maps,
 * skipping filesystems whose type is a network type and devices whose name begins with the LVM
 * prefix. The two speed totals return the stored value only when the device map is null or empty,
 * and the computed sum otherwise.
 */
package com.norrolix.common.util.system;

import com.norrolix.common.annotation.AlertData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName:DiskData
 */
public class DiskData implements Serializable {

	/**
	 * Device names starting with this are skipped by every device-level total below.
	 */
	private static final String LVM_PREFIX_PATH = "/dev/dm-";
	/**
	 * isLocalFS matches these types exactly and case-sensitively; any type not listed, including
	 * null, counts as local.
	 */
	private static final String[] NETWORK_FILESYSTEM_TYPES = {"afs", "cifs", "smbfs", "sshfs", "ncpfs", "ncp", "nfs", "nfs4", "gfs", "gds2", "glusterfs"};
	private static final long serialVersionUID = 8479337837164456767L;
	
	/**
	 * Keyed by FileStore name; setFileStores rebuilds it, so of two stores with the same name only
	 * the later one is kept.
	 */
	private HashMap<String, FileStore> fileStoreMap = new HashMap<String, FileStore>();
	private HashMap<String, DiskStore> diskStoreMap = new HashMap<String, DiskStore>();
	/**
	 * getTotalReadSpeed returns this only while diskStoreMap is null or empty; once devices are
	 * present it is ignored.
	 */
	private double totalReadSpeed = 0;
	private double totalWriteSpeed = 0;

	public HashMap<String, FileStore> getFileStoreMap() {
		return fileStoreMap;
	}
	
	public void setFileStoreMap(HashMap<String, FileStore> fileStoreMap) {
		this.fileStoreMap = fileStoreMap;
	}
	
	public HashMap<String, DiskStore> getDiskStoreMap() {
		return diskStoreMap;
	}
	public void setDiskStoreMap(HashMap<String, DiskStore> diskStoreMap) {
		this.diskStoreMap = diskStoreMap;
	}
	
	/**
	 * Returns a new list on each call, so changes to it do not alter the map; its order is HashMap
	 * iteration order.
	 */
	public List<FileStore> getFileStores() {
		return new ArrayList<FileStore>(fileStoreMap.values());
	}

	/**
	 * Replaces every entry: clear runs first, so stores missing from the list are dropped.
	 */
	public void setFileStores(List<FileStore> fileStores) {
		fileStoreMap.clear();
		for (final FileStore fileStore : fileStores) {
			fileStoreMap.put(fileStore.getName(), fileStore);
		}
	}

	public List<DiskStore> getDiskStores() {
		return new ArrayList<DiskStore>(diskStoreMap.values());
	}

	public void setDiskStores(List<DiskStore> diskStores) {
		diskStoreMap.clear();
		for (final DiskStore diskStore : diskStores) {
			diskStoreMap.put(diskStore.getName(), diskStore);
		}
	}
	
	// Return the sum of local filesystems' size
	public long getTotalMountSize () {
		if (fileStoreMap == null || fileStoreMap.size() == 0) {
			return 0;
		} else {
			long size = 0;
			for (FileStore fs : fileStoreMap.values()) {
				// Network filesystems are skipped; for example a local store of 100 and an nfs
				// store of 50 give 100.
				if (isLocalFS(fs)) {
					size += fs.getTotal();
				}
			}
			return size;
		}
	}
	
	private boolean isLocalFS(FileStore fileStore) {
		final String type = fileStore.getType();
		for (int i = 0; i < NETWORK_FILESYSTEM_TYPES.length; i++) {
			if (NETWORK_FILESYSTEM_TYPES[i].equals(type)) {
				return false;
			}
		}
		return true;
	}
	
	// Return the percentage of local filesystems' used size in total size
	public double getTotalMountUsedPercent () {
		// Both sums use the same local-only filter, so for example used 30 of total 120 gives
		// 25.0; with no local filesystems total is 0 and the result is 0 rather than a division by
		// zero.
		final long used = getTotalMountUsed();
		final long total = getTotalMountSize();
		return total == 0 ? 0 : used * 100.0 / total;
	}
	
	// Return the sum of local filesystems' used size
	public long getTotalMountUsed () {
		if (fileStoreMap == null || fileStoreMap.size() == 0) {
			return 0;
		} else {
			long used = 0;
			for (FileStore fs : fileStoreMap.values()) {
				if (isLocalFS(fs)) {
					used += fs.getUsed();
				}
			}
			return used;
		}
	}
	
	// Return the sum of disks' read bytes (exclude logical volumes and disks which name start with '/dev/dm-')
	public long getTotalReadBytes() {
		if (diskStoreMap == null || diskStoreMap.size() == 0) {
			return 0;
		} else {
			long readBytes = 0;
			for (DiskStore ds : diskStoreMap.values()) {
				// Reads the name field directly, so each stored DiskStore must have a non-null
				// name; a device named /dev/dm-0 is skipped while /dev/sda is added.
				if (ds.name.startsWith(LVM_PREFIX_PATH)) {
					continue;
				}
				readBytes += ds.getReadBytes();
			}
			return readBytes;
		}
	}
	
	// Return the sum of disks' write bytes (exclude logical volumes and disks which name start with '/dev/dm-')
	public long getTotalWriteBytes() {
		if (diskStoreMap == null || diskStoreMap.size() == 0) {
			return 0;
		} else {
			long writeBytes = 0;
			for (DiskStore ds : diskStoreMap.values()) {
				if (ds.name.startsWith(LVM_PREFIX_PATH)) {
					continue;
				}
				writeBytes += ds.getWriteBytes();
			}
			return writeBytes;
		}
	}
	
	// Return the sum of disks' read speed (exclude logical volumes and disks which name start with '/dev/dm-')
	public double getTotalReadSpeed() {
		// For example, with setTotalReadSpeed(5) and no devices this returns 5; with one device at
		// speed 2 it returns 2 and the stored 5 is ignored.
		if (diskStoreMap == null || diskStoreMap.size() == 0) {
			return totalReadSpeed;
		} else {
			double readSpeed = 0;
			for (DiskStore ds : diskStoreMap.values()) {
				if (ds.name.startsWith(LVM_PREFIX_PATH)) {
					continue;
				}
				readSpeed += ds.getReadByteSpeed();
			}
			return readSpeed;
		}
	}
	
	public void setTotalReadSpeed(double totalReadSpeed) {
		this.totalReadSpeed = totalReadSpeed;
	}
	
	// Return the sum of disks' write speed (exclude logical volumes and disks which name start with '/dev/dm-')
	public double getTotalWriteSpeed() {
		// Follows the same rule as getTotalReadSpeed, using totalWriteSpeed and each device's
		// write speed.
		if (diskStoreMap == null || diskStoreMap.size() == 0) {
			return totalWriteSpeed;
		} else {
			double writeSpeed = 0;
			for (DiskStore ds : diskStoreMap.values()) {
				if (ds.name.startsWith(LVM_PREFIX_PATH)) {
					continue;
				}
				writeSpeed += ds.getWriteByteSpeed();
			}
			return writeSpeed;
		}
	}
	
	public void setTotalWriteSpeed(double totalWriteSpeed) {
		this.totalWriteSpeed = totalWriteSpeed;
	}
	
	// Return the sum of disks' await (exclude logical volumes and disks which name start with '/dev/dm-')
	public double getTotalAwait() {
		if (diskStoreMap == null || diskStoreMap.size() == 0) {
			return 0;
		} else {
			double totalAwait = 0;
			for (DiskStore ds : diskStoreMap.values()) {
				if (ds.name.startsWith(LVM_PREFIX_PATH)) {
					continue;
				}
				totalAwait += ds.getAwait();
			}
			return totalAwait;
		}
	}
	
	// Return the sum of disks' rAwait (exclude logical volumes and disks which name start with '/dev/dm-')
	public double getTotalRawait() {
		// Unlike getTotalAwait this has no emptiness check, yet an empty map still gives 0 because
		// the loop adds nothing.
		double totalRawait = 0;
		for (DiskStore ds : diskStoreMap.values()) {
			if (ds.name.startsWith(LVM_PREFIX_PATH)) {
				continue;
			}
			totalRawait += ds.getrAwait();
		}
		return totalRawait;
	}
	
	// Return the sum of disks' wAwait (exclude logical volumes and disks which name start with '/dev/dm-')
	public double getTotalWawait() {
		double totalWawait = 0;
		for (DiskStore ds : diskStoreMap.values()) {
			if (ds.name.startsWith(LVM_PREFIX_PATH)) {
				continue;
			}
			totalWawait += ds.getwAwait();
		}
		return totalWawait;
	}
	
	/**
	 * One mounted filesystem; its type decides whether DiskData's mount totals include it.
	 */
	public static final class FileStore implements Serializable {
		
		private static final long serialVersionUID = 7198770555146789356L;
		
		private String name;
		@AlertData
		private long total;
		@AlertData
		private long used;
		@AlertData
		private String mount;
		private String type;
		
		public String toString(){
			return new StringBuilder("name: ").append(name).append(", mount: ").append(mount).append(", used/total: ").append(used).append("/").append(total).toString();
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public long getTotal() {
			return total;
		}
		public void setTotal(long total) {
			this.total = total;
		}
		public long getUsed() {
			return used;
		}
		public void setUsed(long used) {
			this.used = used;
		}
		public String getMount() {
			return mount;
		}
		public void setMount(String mount) {
			this.mount = mount;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		/**
		 * For example used 50 of total 200 gives 25.0; a total of 0 returns 0 instead of Infinity
		 * or NaN.
		 */
		public double getUsedPercent() {
			return total == 0 ? 0 : used * 100.0 / total;
		}
		
	}

	/**
	 * One block device's counters, speeds and wait times; its name serves as both the map key and
	 * the /dev/dm- test.
	 */
	public static final class DiskStore implements Serializable {
		
		private static final long serialVersionUID = 3429464907831628523L;
		
		@AlertData
		private String name;
		private long readBytes;
		private long writeBytes;
		@AlertData
		private double readByteSpeed;
		@AlertData
		private double writeByteSpeed;
		private double await;
		private double rAwait;
		private double wAwait;
		
		/**
		 * Only the name is printed; counters and speeds are left out.
		 */
		public String toString(){
			return new StringBuilder("name: ").append(name).toString();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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
	}
	
	/**
	 * Name, size and mount of one partition; no field or method of DiskData refers to this type.
	 */
	public static final class DiskPartition implements Serializable {

		private static final long serialVersionUID = 5047288888744816311L;
		
		private String name;
		private long size;
		private String mount;
		
		public String toString(){
			return new StringBuilder("name: ").append(name).append(", mount: ").append(mount).append(", size: ").append(size).toString();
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
		
		public String getMount() {
			return mount;
		}
		
		public void setMount(String mount) {
			this.mount = mount;
		}
	}
}
