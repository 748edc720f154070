/*
 * Holds one device row of extended iostat output, keyed by column header. setData maps "Device" to
 * name and each header constant to its double field, parsing through
 * ParseUtil.parseDoubleOrDefault with 0 as the default. toString reuses the same constants as
 * labels, so each field prints under the header it was read from. Headers that are not listed,
 * such as ones an iostat version adds, fall into default and are dropped.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

public class IostatDeviceXData extends CommandData implements Serializable{

	private static final long serialVersionUID = 1662576602416070511L;

	/**
	 * 磁盘名
	 */
	public String name;
	
	/**
	 * rrqm/s
	 */
	public double readRequestsMergedPerSecond;
	
	/**
	 * wrqm/s
	 */
	public double writeRequestsMergedPerSecond;
	
	/**
	 * r/s
	 */
	public double readRequestsCompletedPerSecond;
	
	/**
	 * w/s
	 */
	public double writeRequestsCompletedPerSecond;
	
	/**
	 * rkB/s
	 */
	public double readKBPerSecond;
	
	/**
	 * wkB/s
	 */
	public double writeKBPerSecond;

	/**
	 * avgrq-sz
	 */
	public double avgrqSize;
	
	/**
	 * avgqu-sz
	 */
	public double avgquSize;
	
	/**
	 * await
	 */
	public double await;
	
	/**
	 * r_await
	 */
	public double readAwait;
	
	/**
	 * w_await
	 */
	public double writeAwait;
	
	/**
	 * svctm
	 */
	public double svctm;
	
	/**
	 * %util
	 */
	public double _util;

	/**
	 * The labels come from the header constants, so renaming a constant changes the toString
	 * output as well as the key that setData accepts.
	 */
	@Override
	public String toString() {
		return "IostatDeviceData [name=" + name + ", " + R_RQ_M_S + "=" + readRequestsMergedPerSecond + ", "
				+ W_RQ_M_S + "=" + writeRequestsMergedPerSecond + ", " + R_S + "=" + readRequestsCompletedPerSecond
				+ ", " + W_S + "=" + writeRequestsCompletedPerSecond + ", " + R_KB_S + "=" + readKBPerSecond + ", "
				+ W_KB_S + "=" + writeKBPerSecond + ", " + AVGRQ_SZ + "=" + avgrqSize + ", " + AVGQU_SZ + "="
				+ avgquSize + ", " + AWAIT + "=" + await + ", " + R_AWAIT + "=" + readAwait + ", " + W_AWAIT + "="
				+ writeAwait + ", " + SVCTM + "=" + svctm + ", " + _UTIL + "=" + _util + "]";
	}
	
	
	@Override
	public void setData(String key, String value) {
		// A key must equal a header exactly, including symbols and case: "rkB/s" matches but
		// "rKB/s" does not. The "Device" key is a literal here and has no constant.
		switch(key) {
			case "Device":
				this.name = value;
				break;
			case IostatDeviceXData.R_RQ_M_S:
				this.readRequestsMergedPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.W_RQ_M_S:
				this.writeRequestsMergedPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.R_S:
				this.readRequestsCompletedPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.W_S:
				this.writeRequestsCompletedPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.R_KB_S:
				this.readKBPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.W_KB_S:
				this.writeKBPerSecond = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.AVGRQ_SZ:
				this.avgrqSize = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.AVGQU_SZ:
				this.avgquSize = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.AWAIT:
				this.await = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.R_AWAIT:
				this.readAwait = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.W_AWAIT:
				this.writeAwait = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			case IostatDeviceXData.SVCTM:
				this.svctm = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			// The field is named _util because a Java identifier cannot contain "%"; the key it
			// accepts is still "%util".
			case IostatDeviceXData._UTIL:
				this._util = ParseUtil.parseDoubleOrDefault(value, 0);
				break;
			default:
				break;
		}
	}
	
	/**
	 * These constants can be case labels even though they are declared below setData, because
	 * static final Strings set from literals are compile-time constants. Changing one of them to a
	 * computed value would stop the switch compiling.
	 */
	private final static String R_RQ_M_S = "rrqm/s";
	private final static String W_RQ_M_S = "wrqm/s";
	private final static String R_S = "r/s";
	private final static String W_S = "w/s";
	private final static String R_KB_S= "rkB/s";
	private final static String W_KB_S = "wkB/s";
	/**
	 * avgrq-sz and avgqu-sz differ only in their middle letters, so keep each constant paired with
	 * its own field when editing.
	 */
	private final static String AVGRQ_SZ = "avgrq-sz";
	private final static String AVGQU_SZ = "avgqu-sz";
	private final static String AWAIT = "await";
	private final static String R_AWAIT = "r_await";
	private final static String W_AWAIT = "w_await";
	private final static String SVCTM = "svctm";
	private final static String _UTIL = "%util";
	
}
