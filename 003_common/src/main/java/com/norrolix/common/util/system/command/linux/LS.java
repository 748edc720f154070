package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.LsData;

import java.util.ArrayList;
import java.util.List;

public class LS implements COMMAND {
	private List<LsData> dataList;

	public LS() {
		dataList = new ArrayList<LsData>();
	}

	public List<LsData> getDatas() {
		return dataList;
	}

	public boolean run() {
		List<String> strList = SystemUtil.execute(new String[] { "ls", "-l" },
				new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (strList == null || strList.size() <= 0) {
			return false;
		}

		/*
		 * drwxr-xr-x 6 root root 4096 5月 7 14:23 home
		 * drwxr-xr-x 19 root root 3040 6月 18 13:26 dev
		 * drwxr-xr-x 3 root root 4096 7月 22 14:43 opt
		 * brw------- 1 root root 253, 0 5月 7 14:18 /dev/vda
		 */
		for (String line : strList) {
			// Lines with fewer than 9 fields, such as "total N", are skipped. The time and the
			// name are taken from the end, so a name that contains spaces keeps only its last
			// word.
			String[] split = line.split("\\s+");
			if (split.length < 9) {
				continue;
			}

			String permission = StringUtil.trimToEmpty(split[0]);
			int link_num = 0;
			String owner = StringUtil.trimToEmpty(split[2]);
			String group = StringUtil.trimToEmpty(split[3]);
			long size = 0;
			int device_main_num = 0;
			int device_sub_num = 0;
			
			String modify_time = StringUtil.trimToEmpty(split[split.length - 4]) + " "
					+ StringUtil.trimToEmpty(split[split.length - 3]) + " "
					+ StringUtil.trimToEmpty(split[split.length - 2]);
			String name = StringUtil.trimToEmpty(split[split.length - 1]);
			
			if (StringUtil.isInteger(StringUtil.trimToEmpty(split[1]))) {
				link_num = Integer.parseInt(StringUtil.trimToEmpty(split[1]));
			}
			// A fifth field without a trailing comma is a size. A fifth field ending in a comma is
			// a device entry such as "253, 0", whose major number has that comma cut off.
			if (!StringUtil.trimToEmpty(split[4]).endsWith(",")) {
				if (StringUtil.isLong(StringUtil.trimToEmpty(split[4]))) {
					size = Long.parseLong(StringUtil.trimToEmpty(split[4]));
				}
			} else if (split.length == 10) {
				// An empty field here would make substring throw StringIndexOutOfBoundsException.
				String main_num = StringUtil.trimToEmpty(split[4]).substring(0, StringUtil.trimToEmpty(split[4]).length() - 1);
				if (StringUtil.isInteger(main_num)) {
					device_main_num = Integer.parseInt(main_num);
				} 
				if (StringUtil.isInteger(StringUtil.trimToEmpty(split[5]))) {
					device_sub_num = Integer.parseInt(StringUtil.trimToEmpty(split[5]));
				}
			}
			
			dataList.add(new LsData(permission, link_num, owner, group, size, modify_time, name, device_main_num, device_sub_num));
		}

		return true;
	}

}
