/*
 * Runs dmidecode for one DMI type number chosen at construction and collects its "key: value"
 * lines for the system and memory-device types. run first creates a fresh holder for the chosen
 * type. It then executes the command, skips everything before the first line containing "Handle",
 * and passes each line that splits into exactly two parts on ':' to that holder. For other type
 * numbers the command still runs but nothing is kept. Both getters return null until run has been
 * called with the matching type.
 */
package com.norrolix.common.util.system.command.linux;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.command.linux.data.DmiDecodeMemoryDeviceData;
import com.norrolix.common.util.system.command.linux.data.DmiDecodeSystemData;

import java.util.Iterator;
import java.util.List;

public class DMIDECODE implements COMMAND {
	/**
	 * Values are passed as the -t argument and follow the DMI structure type codes, for example 1
	 * for system and 17 for memory device.
	 */
	public static final int BIOS = 0;
	public static final int SYSTEM = 1;
	public static final int BASE_BOARD = 2;
	public static final int CHASSIS = 3;
	public static final int PROCESSOR = 4;
	public static final int MEMORY_CONTROLLER = 5;
	public static final int MEMORY_MODULE = 6;
	public static final int CACHE = 7;
	public static final int PORT_CONNECTOR = 8;
	public static final int SYSTEM_SLOTS = 9;
	public static final int ON_BOARD_DEVICES = 10;
	public static final int OEM_STRINGS = 11;
	public static final int SYSTEM_CONFIGURATION_OPTIONS = 12;
	public static final int BIOS_LANGUAGE = 13;
	public static final int GROUP_ASSOCIATIONS = 14;
	public static final int SYSTEM_EVENT_LOG = 15;
	public static final int PHYSICAL_MEMORY_ARRAY = 16;
	public static final int MEMORY_DEVICE = 17;
	public static final int MEMORY_ERROR_32_BIT = 18;
	public static final int MEMORY_ARRAY_MAPPED_ADDRESS = 19;
	public static final int MEMORY_DEVICE_MAPPED_ADDRESS = 20;
	public static final int BUILT_IN_POINT_DEVICE = 21;
	public static final int PORTABLE_BATTERY = 22;
	public static final int SYSTEM_RESET = 23;
	public static final int HARDWARE_SECURITY = 24;
	public static final int SYSTEM_POWER_CONTROLS = 25;
	public static final int VOLTAGE_PROBE = 26;
	public static final int COOLING_DEVICE = 27;
	public static final int TEMPERATURE_PROBE = 28;
	public static final int ELECTRICAL_CURRENT_PROBE = 29;
	public static final int OUT_OF_BAND_REMOTE_ACCESS = 30;

	private int category;

	public DMIDECODE(int category) {
		this.category = category;
	}

	private DmiDecodeSystemData systemData;
	private DmiDecodeMemoryDeviceData memoryDeviceData;

	public DmiDecodeSystemData getSystemData() {
		return systemData;
	}

	public DmiDecodeMemoryDeviceData getMemoryDeviceData() {
		return memoryDeviceData;
	}

	public boolean run() {
		switch (category) {
		case SYSTEM: {
			systemData = new DmiDecodeSystemData();
			break;
		}
		case MEMORY_DEVICE: {
			memoryDeviceData = new DmiDecodeMemoryDeviceData();
			break;
		}
		default:
			break;
		}
		List<String> list = SystemUtil.execute(new String[] { "dmidecode", "-t", Integer.toString(category) }, // 指定类别
				new String[] { "LANG=C" }); // 为命令设置语言为英语
		// Two lines or fewer counts as failure, so output with no record body returns false.
		if (list == null || list.size() <= 2) {
			return false;
		}

		boolean flag = false;
		for (String str : list) {
			// Once a line containing "Handle" appears, the flag stays set for the rest of the
			// output, so only the text before the first record is skipped.
			if (str.contains("Handle")) {
				flag = true;
			}
			if (!flag) {
				continue;
			}

			String[] split = str.split(":");
			// A "Handle 0x0011, DMI type 17, ..." line has no colon and is dropped, as is any line
			// with more than one colon. "Speed: 2400 MT/s" gives key "Speed" and value "2400
			// MT/s".
			if (split.length != 2) {
				continue;
			}

			String key = StringUtil.trimToEmpty(split[0]);
			String value = StringUtil.trimToEmpty(split[1]);
			// This switch must match the one at the top of run, so values always go to the holder
			// that was just created. Every record of the type feeds the same holder.
			switch (category) {
			case SYSTEM: {
				systemData.setData(key, value);
				break;
			}
			case MEMORY_DEVICE: {
				memoryDeviceData.setData(key, value);
				break;
			}
			default:
				break;
			}

		}
		return true;
	}
}
