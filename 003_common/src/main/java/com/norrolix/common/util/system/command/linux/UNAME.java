package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.UnameData;

import java.util.List;

public class UNAME implements COMMAND {
	private String[] options = new String[] {
			"-s", // kernel name, equivalent to sysname
			"-n", // network node hostname, equivalent to nodename
			"-r", // kernel release, equivalent to release
			"-v", // kernel version, equivalent to version
			"-m", // machine hardware name, equivalent to machine
			"-p", // processor type, equivalent to processor
			"-i", // hardware platform, equivalent to hardwareplatform
			"-o", // operating system, equivalent to operatingsystem
	};
	private UnameData data;

	private String option;

	public UNAME(String option) {
		this.data = new UnameData();
		this.option = option;
	}

	public UnameData getData() {
		return data;
	}

	/**
	 * Each option is stored under its own flag as the key, for example "-r" mapped to the release
	 * string.
	 */
	public boolean run(String op) {
		List<String> strList = SystemUtil.execute(new String[] { "uname", op }, new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (strList == null || strList.size() <= 0) {
			return false;
		}

		String res = StringUtil.trimToEmpty(strList.get(0));
		data.setData(op, res);
		return true;
	}

	@Override
	public boolean run() {
		// "-a" runs uname once for each option in the list and stops at the first one that has no
		// output. Values from earlier options stay stored.
		if (StringUtil.equals(option, "-a")) {
			for (String op : options) {
				if (!run(op)) {
					return false;
				}
			}
		} else {
			if (!run(option)) {
				return false;
			}
		}
		return true;
	}
}
