/*
 * Turns the labelled lines of vmstat -s into byte fields through setData; labels the switch does
 * not know are ignored, and their fields stay 0.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

/**
 * vmstat -s: the memory and swap lines, kept in bytes (vmstat gives KiB); keys are the labels, e.g.
 * "total memory".
 */
public class VmstatData extends CommandData implements Serializable {

	private static final long serialVersionUID = -3145581407245370127L;

	public long memoryTotal;
	public long memoryUsed;
	public long memoryFree;
	public long swapTotal;
	public long swapUsed;
	public long swapFree;

	@Override
	public String toString() {
		return "VmstatData [memoryTotal=" + memoryTotal + ", memoryUsed=" + memoryUsed + ", memoryFree=" + memoryFree
				+ ", swapTotal=" + swapTotal + ", swapUsed=" + swapUsed + ", swapFree=" + swapFree + "]";
	}

	@Override
	public void setData(String key, String value) {
		// The number is multiplied by 1024 before the label is matched, e.g. "2048" becomes
		// 2097152 bytes. An unparsable value gives 0, and a repeated label overwrites the earlier
		// value.
		long bytes = ParseUtil.parseLongOrDefault(value, 0) * 1024;
		switch (key) {
			case "total memory":
				memoryTotal = bytes;break;
			case "used memory":
				memoryUsed = bytes;break;
			case "free memory":
				memoryFree = bytes;break;
			case "total swap":
				swapTotal = bytes;break;
			case "used swap":
				swapUsed = bytes;break;
			case "free swap":
				swapFree = bytes;break;
		}
	}
}
