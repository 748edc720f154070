/*
 * Splits each line at its first run of whitespace, so "cpu0 10 20 30" reaches the data as key
 * "cpu0" and value "10 20 30".
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcStatData;

/**
 * Reads /proc/stat.
 */
public class ProcStat implements COMMAND {
	private ProcStatData data = new ProcStatData();

	public ProcStatData getData() {
		return data;
	}

	@Override
	public boolean run() {
		data = new ProcStatData();
		return PROC.pairs(PROC.readLines(PROC.STAT), "\\s+", data);
	}
}
