/*
 * Each run rebuilds the list from the file, so getDatas shows only the last run; run returns false
 * when no line could be read, and the list is then empty.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcMountsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads /proc/mounts: one data per mount, from its first four columns.
 */
public class ProcMounts implements COMMAND {
	private List<ProcMountsData> list = new ArrayList<ProcMountsData>();

	public List<ProcMountsData> getDatas() {
		return list;
	}

	@Override
	public boolean run() {
		return parse(PROC.readLines(PROC.MOUNTS));
	}

	boolean parse(List<String> lines) {
		list = new ArrayList<ProcMountsData>();
		for (String line : lines) {
			// Lines with fewer than four whitespace-separated columns are skipped; any columns
			// after the fourth are dropped.
			String[] columns = line.trim().split("\\s+");
			if (columns.length < 4) {
				continue;
			}
			ProcMountsData data = new ProcMountsData();
			for (int i = 0; i < 4; i++) {
				data.setData(Integer.toString(i), columns[i]);
			}
			list.add(data);
		}
		return !lines.isEmpty();
	}
}
