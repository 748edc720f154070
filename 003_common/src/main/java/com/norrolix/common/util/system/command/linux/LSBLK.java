/*
 * Runs lsblk as a headerless list with sizes in bytes and full device paths, and stores each row
 * of six or seven fields as an LsblkData keyed by column position.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.LsblkData;

import java.util.ArrayList;
import java.util.List;

public class LSBLK implements COMMAND {
	private List<LsblkData> list;

	public LSBLK() {
		list = new ArrayList<LsblkData>();
	}

	public List<LsblkData> getDatas() {
		return list;
	}

	public boolean run() {
		List<String> strList = SystemUtil.execute(
				new String[] { "lsblk", "-b", "-l", "-n", "-p"}, // -b 以字节显示大小，-l 列表形式，-n 不显示标题，-p 显示完整设备路径
				new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (strList == null || strList.size() == 0) {
			return false;
		}

		LsblkData data = null;
		for (int i = 0; i < strList.size(); i++) {
			String tmpStr = StringUtil.trimToEmpty(strList.get(i));
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}
			String[] tmpStrArr = tmpStr.split("\\s+");
			// The default columns are NAME, MAJ:MIN, RM, SIZE, RO, TYPE and MOUNTPOINT. A device
			// with no mount point yields six fields, as in "/dev/sda 8:0 0 500107862016 0 disk",
			// so both lengths are kept.
			if (tmpStrArr.length == 7 || tmpStrArr.length == 6) {
				data = new LsblkData();
				for (int j = 0; j < tmpStrArr.length; j++) {
					data.setData(Integer.toString(j), StringUtil.trimToEmpty(tmpStrArr[j]));
				}
				list.add(data);
			}
		}

		return true;
	}
}
