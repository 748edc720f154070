package com.norrolix.common.util.system.command.linux.proc;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.system.command.linux.data.CommandData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The /proc files the system information reads; %s stands for a process id.
 */
public class PROC {
	public static final String CPUINFO = "/proc/cpuinfo";
	public static final String MEMINFO = "/proc/meminfo";
	public static final String MOUNTS = "/proc/mounts";
	public static final String STAT = "/proc/stat";
	public static final String VMSTAT = "/proc/vmstat";
	public static final String UPTIME = "/proc/uptime";
	public static final String SYS_FS_FILE_NR = "/proc/sys/fs/file-nr";
	/**
	 * "self" is the process of this JVM.
	 */
	public static final String SELF_STAT = "/proc/self/stat";
	/**
	 * The PID_ paths are filled in with String.format(PID_STAT, pid).
	 */
	public static final String PID_STAT = "/proc/%s/stat";
	public static final String PID_STATUS = "/proc/%s/status";
	public static final String PID_IO = "/proc/%s/io";
	public static final String PID_CMDLINE = "/proc/%s/cmdline";
	public static final String PID_ENVIRON = "/proc/%s/environ";
	public static final String PID_EXE = "/proc/%s/exe";
	public static final String PID_FD = "/proc/%s/fd";

	/** The lines of the file; none when it can't be read (gone, no permission). */
	static List<String> readLines(String path) {
		try {
			return FileUtil.readLines(new File(path));
		} catch (Exception e) {
			// Returns an empty list rather than null, so callers loop without a null check and
			// pairs reports false.
			return new ArrayList<String>();
		}
	}

	/**
	 * Hands each line split at its first separator (a regex) to data as trimmed key and value; lines
	 * without one are skipped. False when there was no line (the file could not be read).
	 */
	static boolean pairs(List<String> lines, String separator, CommandData data) {
		for (String line : lines) {
			// The limit of 2 keeps later separators in the value: "a: b: c" gives key "a" and
			// value "b: c".
			String[] pair = line.trim().split(separator, 2);
			if (pair.length == 2) {
				data.setData(pair[0].trim(), pair[1].trim());
			}
		}
		// True for a readable file even when no line matched a known key.
		return !lines.isEmpty();
	}
}
