/*
 * Reads only the first line. Each run replaces the data, and when the file cannot be read the new
 * data stays empty and run returns false.
 */
package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.system.command.linux.COMMAND;
import com.norrolix.common.util.system.command.linux.data.ProcSysFsFilenrData;

import java.util.List;

/**
 * Reads /proc/sys/fs/file-nr: its three columns, keyed "0".."2".
 */
public class ProcSysFsFilenr implements COMMAND {
	private ProcSysFsFilenrData data = new ProcSysFsFilenrData();

	public ProcSysFsFilenrData getData() {
		return data;
	}

	@Override
	public boolean run() {
		return parse(PROC.readLines(PROC.SYS_FS_FILE_NR));
	}

	boolean parse(List<String> lines) {
		data = new ProcSysFsFilenrData();
		if (lines.isEmpty()) {
			return false;
		}
		// Example: "1024\t0\t65536" gives key "0" the value "1024", "1" the value "0" and "2" the
		// value "65536"; any further columns are passed on as well.
		String[] columns = lines.get(0).trim().split("\\s+");
		for (int i = 0; i < columns.length; i++) {
			data.setData(Integer.toString(i), columns[i]);
		}
		return true;
	}
}
