package com.norrolix.common.util.system.command.linux.data;

import java.io.Serializable;

/**
 * One line of /proc/mounts, keyed by column "0".."3": device, mount path, type, options (spaces stay
 * escaped as \040).
 */
public class ProcMountsData extends CommandData implements Serializable {

	private static final long serialVersionUID = 2867601360914658012L;

	public String volume;
	public String path;
	public String type;
	public String options;

	@Override
	public String toString() {
		return "ProcMountsData [volume=" + volume + ", path=" + path + ", type=" + type + ", options=" + options + "]";
	}

	@Override
	public void setData(String key, String value) {
		// Keys are column indexes; the columns after 3 (dump and pass) are ignored.
		switch (key) {
			case "0":
				volume = value;break;
			case "1":
				path = value;break;
			case "2":
				type = value;break;
			case "3":
				options = value;break;
		}
	}
}
