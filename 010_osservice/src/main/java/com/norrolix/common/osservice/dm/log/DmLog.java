/*
 * Holds one parsed server log entry: the raw text, which may span several lines, its timestamp in
 * epoch milliseconds, and a level code. The static helpers convert between level codes and level
 * names by using the code as an index into LOG_LEVELS.
 */
package com.norrolix.common.osservice.dm.log;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

/**
 * 数据库日志
 * 
 *
 */
public class DmLog implements Serializable{
	private static final long serialVersionUID = -5217039092649298659L;
	
	/**
	 * Each level constant below is the index of its name in this array, so the array order and the
	 * byte values must stay in step.
	 */
	public static final String [] LOG_LEVELS = {"INFO", "WARNING", "ERROR", "FATAL"};
	
	public static final byte LOG_LEVEL_INFO = 0;
	public static final byte LOG_LEVEL_WARNING = 1;
	public static final byte LOG_LEVEL_ERROR = 2;
	public static final byte LOG_LEVEL_FATAL = 3;
	
	public static final String LOG_LEVEL_INFO_TEXT = LOG_LEVELS[LOG_LEVEL_INFO];
	public static final String LOG_LEVEL_WARNING_TEXT = LOG_LEVELS[LOG_LEVEL_WARNING];
	public static final String LOG_LEVEL_ERROR_TEXT = LOG_LEVELS[LOG_LEVEL_ERROR];
	public static final String LOG_LEVEL_FATAL_TEXT = LOG_LEVELS[LOG_LEVEL_FATAL];
	
	/**
	 * 获取日志级别
	 * @param logLevelText
	 * @return
	 */
	public static byte getLogLevel(String logLevelText) {
		// Matching is exact via CStringUtil.equals, so "error" or "[ERROR]" do not match and fall
		// through to INFO.
		for (byte i = 0; i < LOG_LEVELS.length; i++) {
			if (CStringUtil.equals(LOG_LEVELS[i], logLevelText)) {
				return i;
			}
		}
		return LOG_LEVEL_INFO;
	}
	
	/**
	 * 获取日志级别文本
	 * @param logLevel
	 * @return
	 */
	public static String getLogLevelText(byte logLevel) {
		// No range check: a code outside 0..3 throws ArrayIndexOutOfBoundsException.
		return LOG_LEVELS[logLevel];
	}
	
	/** 原始日志 */
	private String rawContent;
	/** 日志时间 */
	private long ts;
	/** 日志级别 */
	private byte logLevel;

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public byte getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(byte logLevel) {
		this.logLevel = logLevel;
	}
	
	

}
