/*
 * Runs df in kilobytes, with filesystem types shown and tmpfs left out, and turns each seven-field
 * line into a DfData. Results are appended to a list created once in the constructor, so repeated
 * runs keep adding rows.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.DfData;

import java.util.ArrayList;
import java.util.List;

public class DF implements COMMAND {
	private List<DfData> list;

	public DF() {
		list = new ArrayList<DfData>();
	}

	public List<DfData> getDatas() {
		return list;
	}

	public boolean run() {
		List<String> strList = SystemUtil.execute(
				new String[] { "df", "-k", "-T", "-x", "tmpfs" }, // -x 将指定类型排除
				new String[] { "LANG=C" }); // 为命令设置语言为英语
		// No output means failure, and the list is left unchanged.
		if (strList == null || strList.size() == 0) {
			return false;
		}

		for (int i = 0; i < strList.size(); i++) {
			String tmpStr = StringUtil.trimToEmpty(strList.get(i));
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			// The header "Filesystem Type 1K-blocks Used Available Use% Mounted on" splits into
			// eight tokens because "Mounted on" is two words, so the seven-field check drops it.
			String[] tmpStrArr = tmpStr.split("\\s+");
			// 正常是7个，超过7个有可能是没有-T选项，或者带有空格
			if (tmpStrArr.length == 7) {
				DfData data = new DfData();
				for (int j = 0; j < tmpStrArr.length; j++) {
					// Keys are the column index as text, so "0" holds the filesystem and "1" its
					// type.
					data.setData(Integer.toString(j), StringUtil.trimToEmpty(tmpStrArr[j]));
				}
				list.add(data);
			}
		}

		return true;
	}
}
