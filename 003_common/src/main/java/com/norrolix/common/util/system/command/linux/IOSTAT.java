/*
 * Runs iostat and parses either the CPU utilisation line or per-device rows, depending on the
 * category string. CPU and each of the two device categories run a single parser. Any other
 * category runs all three parsers in turn and stops at the first failure. The CPU and extended
 * device modes take two samples one second apart and keep only the second report, while plain
 * device mode reads its single report. Device rows are keyed by column header name, so the keys
 * follow whatever columns the installed iostat prints.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.IostatCpuData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceData;
import com.norrolix.common.util.system.command.linux.data.IostatDeviceXData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOSTAT implements COMMAND {
	public static String CATEGORY_CPU = "CPU";
	public static String CATEGORY_DEVICE = "DEVICE";
	public static String CATEGORY_DEVICE_X = "DEVICE_X";
	/**
	 * Set by the constructor or setCateGory and read only when run is called.
	 */
	private String category;

	public void setCateGory(String category) {
		this.category = category;
	}

	private IostatCpuData cpuData;
	private List<IostatDeviceData> deviceDataList;
	private List<IostatDeviceXData> deviceXDataList;

	public IOSTAT(String category) {
		this.cpuData = new IostatCpuData();
		this.deviceDataList = new ArrayList<IostatDeviceData>();
		this.deviceXDataList = new ArrayList<IostatDeviceXData>();
		this.category = category;
	}

	public List<IostatDeviceData> getDeviceDatas() {
		return deviceDataList;
	}

	public List<IostatDeviceXData> getDeviceXDatas() {
		return deviceXDataList;
	}

	public IostatCpuData getCpuData() {
		return cpuData;
	}

	public boolean run() {
		if (StringUtil.equals(CATEGORY_CPU, category)) {
			return getCpuInfo();
		}
		if (StringUtil.equals(CATEGORY_DEVICE, category) || StringUtil.equals(CATEGORY_DEVICE_X, category)) {
			return getDeviceInfo(category);
		}
		// Short-circuit evaluation means a failed CPU run skips both device runs.
		if (!getCpuInfo() || !getDeviceInfo(CATEGORY_DEVICE) || !getDeviceInfo(CATEGORY_DEVICE_X)) {
			return false;
		}
		return true;
	}

	private boolean getCpuInfo() {
		// 取样两次，只使用第二次（最近1秒）的报告
		int maxCount = 2;
		List<String> iostatStrList = SystemUtil
				.execute(new String[] { "iostat", "-c", "1", Integer.toString(maxCount) }, new String[] { "LANG=C" }); // 为命令设置语言为英语
		if (iostatStrList == null || iostatStrList.size() == 0) {
			return false;
		}

		int count = 0;
		boolean startFlag = false;

		// A new holder on each call discards CPU values from an earlier run, while the device
		// lists created in the constructor keep growing.
		this.cpuData = new IostatCpuData();
		for (int i = 0; i < iostatStrList.size(); i++) {
			String tmpStr = StringUtil.trimToEmpty(iostatStrList.get(i));
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			// avg-cpu
			if (tmpStr.startsWith("avg-cpu:")) {
				// Each report begins with an "avg-cpu:" header. Counting these headers lets every
				// line of the first report be ignored.
				count++;
				if (count == maxCount) {
					startFlag = true;
				}
				continue;
			}

			// current seconds data
			if (startFlag) {
				String[] tmpStrArr = tmpStr.split("\\s+");
				// The values line has six numbers: %user, %nice, %system, %iowait, %steal and
				// %idle. They are stored under keys "0" to "5", and lines of any other length are
				// ignored.
				if (tmpStrArr.length == 6) {
					for (int j = 0; j < tmpStrArr.length; j++) {
						cpuData.setData(Integer.toString(j), StringUtil.trimToEmpty(tmpStrArr[j]));
					}
				}
			}
		}

		return true;
	}

	private boolean getDeviceInfo(String type) {
		// iostat -x 1 2 用于显示2次数据，第1次是从开机到现在的平均值，第2次是最新1秒的数据量
		int maxCount = 1;
		List<String> iostatStrList = null;
		if (StringUtil.equalsIgnoreCase(type, CATEGORY_DEVICE_X)) {
			maxCount = 2;
			iostatStrList = SystemUtil.execute(
					new String[] { "iostat", "-x", "-d", "-k", "1", Integer.toString(maxCount) },
					new String[] { "LANG=C" }); // 为命令设置语言为英语
		} else {
			iostatStrList = SystemUtil.execute(new String[] { "iostat", "-d", "-k" }, new String[] { "LANG=C" }); // 为命令设置语言为英语
		}
		if (iostatStrList == null || iostatStrList.size() == 0) {
			return false;
		}

		IostatDeviceData device = null;
		IostatDeviceXData deviceX = null;
		Map<String, Integer> colIndexMap = new HashMap<String, Integer>();

		int count = 0;
		boolean startFlag = false;
		for (int i = 0; i < iostatStrList.size(); i++) {
			String tmpStr = StringUtil.trimToEmpty(iostatStrList.get(i));
			if (StringUtil.isEmpty(tmpStr)) {
				continue;
			}

			// head
			if (tmpStr.startsWith("Device")) {
				count++;
				if (count == maxCount) {
					String[] headArr = tmpStr.split("\\s+");
					for (int idx = 0; idx < headArr.length; idx++) {
						// Device:
						if (idx == 0 && headArr[idx].endsWith(":")) {
							headArr[idx] = headArr[idx].substring(0, headArr[idx].length() - 1);
						}
						// Maps each header name to its column, for example Device to 0 and tps to
						// 1, so the rows below are read by name.
						colIndexMap.put(headArr[idx], idx);
					}

					startFlag = true;
				}
				continue;
			}

			// body
			if (startFlag) {
				String[] tmpStrArr = tmpStr.split("\\s+");
				// Rows need at least six fields, matching a plain header of Device, tps,
				// kB_read/s, kB_wrtn/s, kB_read and kB_wrtn. Shorter lines are skipped.
				if (tmpStrArr.length >= 6) {
					if (StringUtil.equalsIgnoreCase(type, CATEGORY_DEVICE_X)) {
						deviceX = new IostatDeviceXData();
						// Each header column is read from the row at the same index, so a row must
						// have at least as many fields as its header.
						for (Map.Entry<String, Integer> entry : colIndexMap.entrySet()) {
							deviceX.setData(entry.getKey(),
									StringUtil.trimToEmpty(tmpStrArr[entry.getValue()]));
						}

						deviceXDataList.add(deviceX);
					} else {
						device = new IostatDeviceData();
						for (Map.Entry<String, Integer> entry : colIndexMap.entrySet()) {
							device.setData(entry.getKey(),
									StringUtil.trimToEmpty(tmpStrArr[entry.getValue()]));
						}

						deviceDataList.add(device);
					}
				}
			}
		}

		return true;
	}
}
