/*
 * Holds one device row of plain iostat output. setData matches the column header text exactly
 * ("Device", "tps", "kB_read", "kB_wrtn"). The numeric columns go through the ParseUtil helpers
 * with 0 as the default argument; other headers are ignored.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

/**
 * The two KB fields are longs and tps is a double, so a fractional "kB_read" value is handled by
 * parseLongOrDefault rather than by truncation here.
 */
public class IostatDeviceData extends CommandData implements Serializable{

	private static final long serialVersionUID = 1662576602416070511L;

	/**
	 * 磁盘名：Device
	 */
	public String name;
	
	/**
	 * tps(transactions per second)
	 */
	public double tps;
	
	/**
	 * kB_read
	 */
	public long readKB;
	
	/**
	 * kB_wrtn
	 */
	public long writeKB;

	@Override
	public String toString() {
		return "IostatDeviceData [name=" + name + ", tps=" + tps + ", readKB=" + readKB
				+ ", writeKB=" + writeKB + "]";
	}
	
	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "Device":
				this.name = value;
				break;
			case "tps":
				this.tps = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case "kB_read":
				this.readKB = ParseUtil.parseLongOrDefault(value, 0);
				break;
			case "kB_wrtn":
				this.writeKB = ParseUtil.parseLongOrDefault(value, 0);
				break;
			default:
				break;
		}
	}
	
}
