/*
 * Reads the io counters of the pid given at construction. Each run starts a new data object, and
 * false means the file gave no lines, e.g. because the process has ended or access was denied.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcPidIoData;

/**
 * Reads /proc/PID/io (only the owner of the process or root may).
 */
public class ProcPidIo implements COMMAND {
	private int pid;

	public ProcPidIo(int pid) {
		this.pid = pid;
	}

	private ProcPidIoData data = new ProcPidIoData();

	public ProcPidIoData getData() {
		return data;
	}

	@Override
	public boolean run() {
		data = new ProcPidIoData();
		return PROC.pairs(PROC.readLines(String.format(PROC.PID_IO, pid)), ":", data);
	}
}
