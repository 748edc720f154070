package com.norrolix.common.osservice.dm.log;

import java.io.Serializable;

/**
 * A log file read piece by piece (DmLogUtil.getContents): its path, its encoding (detected on the
 * first read when empty) and the offset up to which it has been read.
 */
public class DmLogFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filePath;
	/**
	 * Null until the first read detects an encoding. It is kept so later pieces decode the same
	 * way.
	 */
	private String encoding;
	/**
	 * Starts at 0. When the file becomes shorter than this, getContents reads from the start
	 * again.
	 */
	private long offset;

	public DmLogFile(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
