/*
 * Runs lscpu and stores each "name: value" line in one LscpuData created in the constructor, for
 * example "CPU(s): 8" under key "CPU(s)". Repeated runs write into the same holder.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.LscpuData;

import java.util.List;

public class LSCPU implements COMMAND {
	private LscpuData data;

	public LSCPU() {
		data = new LscpuData();
	}

	public LscpuData getData() {
		return data;
	}

	public boolean run() {
		List<String> strList = SystemUtil.execute(new String[] { "lscpu" }, new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (strList == null || strList.size() == 0) {
			return false;
		}

		String key = "";
		String value = "";
		for (int i = 0; i < strList.size(); i++) {
			String tmpStr = StringUtil.trimToEmpty(strList.get(i));
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			String[] tmpStrArr = tmpStr.split(":");
			// Only a line with exactly one colon splits into two parts. Lines with no colon, or
			// with more colons in the value, are skipped.
			if (tmpStrArr.length == 2) {
				key = StringUtil.trimToEmpty(tmpStrArr[0]);
				value = StringUtil.trimToEmpty(tmpStrArr[1]);
				data.setData(key, value);
			} 
		}

		return true;
	}
}
