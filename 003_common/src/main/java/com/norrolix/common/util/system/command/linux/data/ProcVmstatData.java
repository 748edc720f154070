/*
 * Collects "name value" pairs through setData and keeps only the two swap page counters, ignoring
 * all other names. They count from boot, so a rate needs two samples.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

/**
 * /proc/vmstat: "name value" lines; the swap page counters since boot are kept.
 */
public class ProcVmstatData extends CommandData implements Serializable {

	private static final long serialVersionUID = 7351218232307443121L;

	public long pswpin; //换入的页数
	public long pswpout; //换出的页数

	@Override
	public String toString() {
		return "ProcVmstatData [pswpin=" + pswpin + ", pswpout=" + pswpout + "]";
	}

	@Override
	public void setData(String key, String value) {
		switch (key) {
			case "pswpin":
				// An unparsable value gives 0.
				pswpin = ParseUtil.parseLongOrDefault(value, 0);break;
			case "pswpout":
				pswpout = ParseUtil.parseLongOrDefault(value, 0);break;
		}
	}
}
