/*
 * Runs ifconfig and builds one IfconfigData for each network interface. The output is read as
 * paragraphs. A header line of four or five fields starts a new interface and supplies its name,
 * flags and MTU. The inet, inet6, ether, RX and TX lines that follow add key-value pairs to the
 * interface being built. Each interface is added to the list when the next header appears, and the
 * last one is added after the loop.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.IfconfigData;

import java.util.ArrayList;
import java.util.List;

public class IFCONFIG implements COMMAND {
	private List<IfconfigData> list;

	public IFCONFIG() {
		list = new ArrayList<IfconfigData>();
	}

	public List<IfconfigData> getDatas() {
		return list;
	}

	public boolean run() {
		List<String> strList = SystemUtil.execute(new String[] { "ifconfig" },
				new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (strList == null || strList.size() == 0) {
			return false;
		}
		/*
		 * 解析说明
		 * 按行读取，每个网卡的数据是一个段落，
		 * 段落首行包含网卡名称，其后各行为该网卡的字段数据
		 */
		// 首段落数据
		String name = "";
		String flags = "";

		IfconfigData data = null;
		String key = "";
		String value = "";
		for (int i = 0; i < strList.size(); i++) {
			String line = StringUtil.trimToEmpty(strList.get(i));
			if (StringUtil.isEmpty(line)) {
				continue;
			}

			String[] tmpStrArr = line.split("\\s+");
			// 筛选需要的数据
			if (line.startsWith("inet") || line.startsWith("inet6")) {// 地址行，字段名和值交替出现
				for (int j = 0; j < tmpStrArr.length; j++) {
					String tmpStr11 = StringUtil.trimToEmpty(tmpStrArr[j]);
					if (StringUtil.isEmpty(tmpStr11)) {
						continue;
					}
					if (j % 2 == 0) {
						key = tmpStr11;
					} else {
						value = tmpStr11;
						data.setData(key, value);
					}
				}

			} else if (line.startsWith("ether")) {// 硬件地址行
				// For the tokens "ether", the MAC, "txqueuelen", "1000" and "(Ethernet)", the
				// first four form two pairs and the fifth becomes the type.
				for (int j = 0; j < tmpStrArr.length; j++) {
					String tmpStr11 = StringUtil.trimToEmpty(tmpStrArr[j]);
					if (StringUtil.isEmpty(tmpStr11)) {
						continue;
					}
					// 最后一个字段为类型
					if (j == tmpStrArr.length - 1) {
						data.type = tmpStr11;
					} else {
						if (j % 2 == 0) {
							key = tmpStr11;
						} else {
							value = tmpStr11;
							data.setData(key, value);
						}
					}
				}
			} else if (line.startsWith("RX") || line.startsWith("TX")) {// 收发统计行
				// Index 0 is the word RX or TX itself. From index 1, odd positions are names
				// prefixed with it, so "RX packets 120 bytes 9000" gives "RX packets" 120 and "RX
				// bytes" 9000.
				for (int j = 1; j < tmpStrArr.length; j++) {
					String tmpStr11 = StringUtil.trimToEmpty(tmpStrArr[j]);
					if (StringUtil.isEmpty(tmpStr11)) {
						continue;
					}

					if (j % 2 != 0) { // 奇数位为字段名，以RX/TX作为前缀
						key = tmpStrArr[0] + " " + tmpStr11;
					} else {
						value = tmpStr11;
						data.setData(key, value);
					}
				}
			} else {
				// 其他行，只处理4或5个字段的段落首行
				if (tmpStrArr.length == 4 || tmpStrArr.length == 5) {
					for (int j = 0; j < tmpStrArr.length; j++) {
						String tmpStr11 = StringUtil.trimToEmpty(tmpStrArr[j]);
						if (StringUtil.isEmpty(tmpStr11)) {
							continue;
						}

						// A header is recognised either by a first field ending in ':', as in
						// "eth0: flags=4163<UP,...> mtu 1500", or by "Link" as the second field,
						// as in "eth0 Link encap:Ethernet ...". The trailing colon is removed from
						// the name.
						if (j == 0 && (tmpStr11.endsWith(":") || StringUtil.equalsIgnoreCase("link", tmpStrArr[1]))) {
							// 上一个网卡的数据增加到列表里面去
							if (data != null) {
								list.add(data);
							}
							if (tmpStr11.endsWith(":")) {
								name = tmpStr11.substring(0, tmpStr11.length() - 1);
							} else {
								name = tmpStr11;
							}

							data = new IfconfigData();
							data.name = name;
						}

						if (j == 1) {
							// 形如 flags=4163<UP,...>，旧格式为 Link 时没有该值
							String[] flagArr = tmpStr11.split("=");
							if (flagArr.length > 1) {
								flags = flagArr[1];
								data.flags = flags;
							}
						}
						// The MTU is read from the fourth field only when the third field is
						// "mtu".
						if (j == 3 && StringUtil.equalsIgnoreCase("mtu", tmpStrArr[2])) {
							data.mtu = tmpStr11;
						}

					}
				}
			}
		}
		list.add(data);
		return true;
	}
}
