/*
 * Each run hands every "name value" line, split at its first whitespace, to a new data object;
 * false means no line could be read.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcVmstatData;

/**
 * Reads /proc/vmstat.
 */
public class ProcVmstat implements COMMAND {
	private ProcVmstatData data = new ProcVmstatData();

	public ProcVmstatData getData() {
		return data;
	}

	@Override
	public boolean run() {
		data = new ProcVmstatData();
		return PROC.pairs(PROC.readLines(PROC.VMSTAT), "\\s+", data);
	}
}
