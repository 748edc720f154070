/*
 * Holds the six CPU percentages of an iostat CPU line. setData takes the column position as a
 * string key, from "0" to "5", in the order user, nice, system, iowait, steal and idle. A value
 * that StringUtil.isDouble rejects is stored as 0, so an unparsable value and a real 0.00 look the
 * same.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

public class IostatCpuData extends CommandData implements Serializable{

	private static final long serialVersionUID = 1808821441923324226L;

	public double cpuUserPercent;
	
	public double cpuNicePercent;
	
	public double cpuSystemPercent;
	
	public double cpuIowaitPercent;
	
	public double cpuStealPercent;
	
	public double cpuIdlePercent;

	@Override
	public String toString() {
		return "IostatCpuData [cpuUserPercent=" + cpuUserPercent + ", cpuNicePercent=" + cpuNicePercent
				+ ", cpuSystemPercent=" + cpuSystemPercent + ", cpuIowaitPercent=" + cpuIowaitPercent
				+ ", cpuStealPercent=" + cpuStealPercent + ", cpuIdlePercent=" + cpuIdlePercent + "]";
	}
	

	/**
	 * key为"命令响应行"中的列序号：%user、%nice、%system、%iowait、%steal、%idle
	 */
	@Override
	public void setData(String key, String value) {
		switch(key) {
			case "0":
				// Example: "12.50" gives 12.5 and "abc" gives 0.0. An unknown key such as "6"
				// leaves every field unchanged.
				this.cpuUserPercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			case "1":
				this.cpuNicePercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			case "2":
				this.cpuSystemPercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			case "3":
				this.cpuIowaitPercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			case "4":
				this.cpuStealPercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			case "5":
				this.cpuIdlePercent = StringUtil.isDouble(value) ? Double.parseDouble(value) : 0;
				break;
			default:
				break;
		}
	}
	
}
