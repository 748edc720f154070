/*
 * Splits each line of the status file of the pid given at construction at its first colon and
 * fills a new data object on each run; run is false when no line was read.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcPidStatusData;

/**
 * Reads /proc/PID/status.
 */
public class ProcPidStatus implements COMMAND {
	private int pid;

	public ProcPidStatus(int pid) {
		this.pid = pid;
	}

	private ProcPidStatusData data = new ProcPidStatusData();

	public ProcPidStatusData getData() {
		return data;
	}

	@Override
	public boolean run() {
		data = new ProcPidStatusData();
		return PROC.pairs(PROC.readLines(String.format(PROC.PID_STATUS, pid)), ":", data);
	}
}
