package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcCpuinfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads /proc/cpuinfo: one data per logical processor, each begun by its "processor" line.
 */
public class ProcCpuinfo implements COMMAND {
	private List<ProcCpuinfoData> list = new ArrayList<ProcCpuinfoData>();

	public List<ProcCpuinfoData> getDatas() {
		return list;
	}

	@Override
	public boolean run() {
		return parse(PROC.readLines(PROC.CPUINFO));
	}

	boolean parse(List<String> lines) {
		// A fresh list each run, so running again does not append to the earlier result.
		list = new ArrayList<ProcCpuinfoData>();
		ProcCpuinfoData data = null;
		for (String line : lines) {
			// The limit of 2 keeps colons inside values. Blank lines between processor blocks have
			// no colon and are skipped.
			String[] pair = line.split(":", 2);
			if (pair.length != 2) {
				continue;
			}
			String key = pair[0].trim();
			if ("processor".equals(key)) {
				data = new ProcCpuinfoData();
				list.add(data);
			}
			// lines before the first "processor" line belong to no cpu
			if (data != null) {
				data.setData(key, pair[1].trim());
			}
		}
		// True whenever the file had lines, even if none was a "processor" line.
		return !lines.isEmpty();
	}
}
