/*
 * Lists accounts with getent passwd and keeps each account's login name and user id as a
 * GetentPasswdData. The category given to the constructor selects the parser in run. Only PASSWD
 * has one, so any other value makes run return false. Entries are appended to a single list that
 * is created in the constructor.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.GetentPasswdData;

import java.util.ArrayList;
import java.util.List;

public class GETENT implements COMMAND {
	private int category;

	public static final int PASSWD = 1;

	private List<GetentPasswdData> passwdDataList;

	public List<GetentPasswdData> getPasswdDatas() {
		return passwdDataList;
	}

	public GETENT(int category) {
		this.category = category;
		passwdDataList = new ArrayList<GetentPasswdData>();
	}

	@Override
	public boolean run() {
		boolean result = false;
		switch (category) {
		case PASSWD: {
			result = runPasswd();
			break;
		}
		default:
			break;
		}

		return result;
	}

	public boolean runPasswd() {
		List<String> list = SystemUtil.execute(new String[] { "getent", "passwd" }, new String[] { "LANG=C" });
		if (list == null || list.size() <= 0) {
			return false;
		}

		/*
		 * 返回结果显示如下：
		 * root:x:0:0:root:/root:/bin/bash
		 * bin:x:1:1:bin:/bin:/sbin/nologin
		 * daemon:x:2:2:daemon:/sbin:/sbin/nologin
		 */
		for (String lineStr : list) {
			String[] split = lineStr.split(":");
			// Lines with fewer than three colon-separated fields have no user id at index 2, so
			// they are skipped.
			if (split.length < 3) {
				continue;
			}
			GetentPasswdData data = new GetentPasswdData();
			// Keys are field positions in the passwd line, so "bin:x:1:1:..." stores "bin" under
			// "0" and "1" under "2".
			data.setData(Integer.toString(0),
					StringUtil.trimToEmpty(split[0])); // login name
			data.setData(Integer.toString(2),
					StringUtil.trimToEmpty(split[2])); // user id

			passwdDataList.add(data);
		}

		return true;
	}
}
