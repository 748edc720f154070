/*
 * Receives key/value pairs through setData and keeps the nine meminfo figures it knows as public
 * fields. Each value is turned into bytes before the key is checked at all. A field whose line
 * never arrives stays 0.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

/**
 * /proc/meminfo: each line "Label: value kB" gives key Label; values are kept in bytes, unknown labels are
 * dropped.
 */
public class ProcMeminfoData extends CommandData implements Serializable {

	private static final long serialVersionUID = -1706224467935284101L;

	public long memTotal; //物理内存总量
	public long memFree; //空闲物理内存
	public long memAvailable; //可用物理内存（含可回收的缓存），旧内核没有此项时为0
	public long activeFile; //活跃的文件缓存
	public long inactiveFile; //不活跃的文件缓存
	public long sReclaimable; //可回收的slab
	public long swapTotal; //交换空间总量
	public long swapFree; //空闲交换空间
	public long commitLimit; //可提交的虚拟内存上限

	@Override
	public String toString() {
		return "ProcMeminfoData [memTotal=" + memTotal + ", memFree=" + memFree + ", memAvailable=" + memAvailable
				+ ", activeFile=" + activeFile + ", inactiveFile=" + inactiveFile + ", sReclaimable=" + sReclaimable
				+ ", swapTotal=" + swapTotal + ", swapFree=" + swapFree + ", commitLimit=" + commitLimit + "]";
	}

	@Override
	public void setData(String key, String value) {
		// Example: "16384 kB" becomes 16777216. The label arrives without its colon, so "MemTotal"
		// must match exactly, case included.
		long bytes = ParseUtil.parseDecimalMemorySizeToBinary(value);
		// A repeated label overwrites the value stored earlier.
		switch (key) {
			case "MemTotal":
				memTotal = bytes;break;
			case "MemFree":
				memFree = bytes;break;
			case "MemAvailable":
				memAvailable = bytes;break;
			case "Active(file)":
				activeFile = bytes;break;
			case "Inactive(file)":
				inactiveFile = bytes;break;
			case "SReclaimable":
				sReclaimable = bytes;break;
			case "SwapTotal":
				swapTotal = bytes;break;
			case "SwapFree":
				swapFree = bytes;break;
			case "CommitLimit":
				commitLimit = bytes;break;
		}
	}
}
