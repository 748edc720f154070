/*
 * Holds one entry of a remote directory listing: its name, type code, size, modification time in
 * seconds and full path, each set through a setter. compareTo orders entries by name alone, so
 * sorting a list of them gives name order.
 */
package com.norrolix.common.remote.model;

/**
 * 远程目录中的文件或文件夹，按名称排序
 */
public class RemoteFile implements Comparable<RemoteFile> {
	private String name;
	/** 类型：1 普通文件，2 目录，3 链接 */
	private int type;
	/**
	 * A boxed Long, so it can be left null.
	 */
	private Long size;
	/** 修改时间（秒） */
	private int modified;
	private String fullPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public int getModified() {
		return modified;
	}

	public void setModified(int modified) {
		this.modified = modified;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	@Override
	public int compareTo(RemoteFile o) {
		// Plain String order by char code, so "Zeta" sorts before "alpha"; both names must be
		// non-null.
		return name.compareTo(o.name);
	}
}
