/*
 * Read-only description of one process argument: its key and value, a type code that selects how
 * it is written, and a flag that marks the value as a path. The shorter constructors default type
 * to 1 and isPath to false; for example, new ProcessParam("path", "/d/dm.ini", true) gives type 1.
 */
package com.norrolix.common.osservice.os.model;

import java.io.Serializable;

/**
 * os 进程参数：type 1 key=value，2 key，3 key[=value]，4 忽略，5 value；isPath 时值加引号
 */
public class ProcessParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	private int type = 1;

	private boolean isPath;

	public ProcessParam(String key, String value) {
		this(key, value, 1, false);
	}

	public ProcessParam(String key, String value, int type) {
		this(key, value, type, false);
	}

	public ProcessParam(String key, String value, boolean isPath) {
		this(key, value, 1, isPath);
	}

	public ProcessParam(String key, String value, int type, boolean isPath) {
		this.key = key;
		this.value = value;
		this.type = type;
		this.isPath = isPath;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public boolean isPath() {
		return isPath;
	}
}
