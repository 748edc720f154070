/*
 * Each run replaces the held data with a new object filled from the file, so getData returns what
 * the last run read; false means the file gave no lines.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcMeminfoData;

/**
 * Reads /proc/meminfo.
 */
public class ProcMeminfo implements COMMAND {
	private ProcMeminfoData data = new ProcMeminfoData();

	public ProcMeminfoData getData() {
		return data;
	}

	@Override
	public boolean run() {
		data = new ProcMeminfoData();
		return PROC.pairs(PROC.readLines(PROC.MEMINFO), ":", data);
	}
}
