/*
 * Takes the key/value pairs of /proc/PID/io through setData and keeps only the two storage byte
 * counters; every other key, such as rchar, is ignored.
 */
package com.norrolix.common.util.system.command.linux.data;

import com.norrolix.common.util.system.ParseUtil;

import java.io.Serializable;

/**
 * /proc/PID/io: bytes the process caused to be read from and written to storage.
 */
public class ProcPidIoData extends CommandData implements Serializable {

	private static final long serialVersionUID = -5473003413373458376L;

	public long readBytes; //read_bytes
	public long writeBytes; //write_bytes

	@Override
	public String toString() {
		return "ProcPidIoData [readBytes=" + readBytes + ", writeBytes=" + writeBytes + "]";
	}

	@Override
	public void setData(String key, String value) {
		switch (key) {
			case "read_bytes":
				// A value that does not parse as a long gives 0 rather than an exception.
				readBytes = ParseUtil.parseLongOrDefault(value, 0);break;
			case "write_bytes":
				writeBytes = ParseUtil.parseLongOrDefault(value, 0);break;
		}
	}
}
