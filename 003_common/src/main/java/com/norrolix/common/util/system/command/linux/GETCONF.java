/*
 * Runs getconf for one configuration name and keeps the first line of its output as the value.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.SystemUtil;

import java.util.List;

public class GETCONF implements COMMAND {
	String conf;
	String param;

	public GETCONF(String param) {
		this.param = param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getData() {
		return conf;
	}

	public boolean run() {
		List<String> list = SystemUtil.execute(new String[] { "getconf", param }, new String[] { "LANG=C" });
		if (list == null || list.size() <= 0) {
			// A failed run sets the value to empty, so the previous result does not stay in place.
			conf = "";
			return false;
		}

		conf = list.get(0);
		return true;
	}
}
