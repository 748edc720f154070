/*
 * Runs "vmstat -s" with LANG=C and turns each non-blank output line into one key/value pair, which
 * it passes to a single VmstatData through setData. run returns false when the command gives null
 * or no lines, and true otherwise.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.VmstatData;

import java.util.List;

/**
 * vmstat -s 命令
 */
public class VMSTAT implements COMMAND {

	/**
	 * The same object is kept across run calls and never cleared, so a later run overwrites
	 * matching keys.
	 */
	private VmstatData data = new VmstatData();
	
	public VmstatData getData() {
		return data;
	}

	@Override
	public boolean run() {
		List<String> strList = SystemUtil.execute(
				new String[] {"vmstat", "-s"},
				new String[] {"LANG=C"});
		
		if (strList == null || strList.size() == 0) {
			return false;
		}
		
		for (int i = 0; i < strList.size(); i++) {
			String line = StringUtil.trimToEmpty(strList.get(i));
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			String[] tmpStrArr = line.split("\\s+");
			String key = "";
			String value = "";
			// The first token is the value and the later tokens form the key, so "8000 K total
			// memory" gives value "8000" and key "total memory".
			for (int j = 0; j < tmpStrArr.length; j++) {
				String tmpStr = StringUtil.trimToEmpty(tmpStrArr[j]);
				if (StringUtil.isEmpty(tmpStr)) {
					continue;
				}
				// 跳过数值后面的单位"K"
				if (j == 1 && StringUtil.equals("K", tmpStr)) {
					continue;
				}
				if (j == 0) {
					value = tmpStr;
				} else {
					key += tmpStr + " ";
				}
			}
			data.setData(StringUtil.trimToEmpty(key), value);
		}
		
		return true;
	}

}
