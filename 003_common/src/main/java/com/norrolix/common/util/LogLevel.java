package com.norrolix.common.util;

import java.io.Serializable;

/**
 * 日志级别设置
 * 
 */
public enum LogLevel implements Serializable {
	/**
	 * 跟踪信息
	 */
	TRACE((byte) 1),

	/**
	 * 调试信息
	 */
	DEBUG((byte) 2),

	/**
	 * 提示信息
	 */
	INFO((byte) 3),

	/**
	 * 警告信息
	 */
	WARN((byte) 4),

	/**
	 * 错误信息
	 */
	ERROR((byte) 5),
	
	/**
	 * 致命错误信息
	 */
	FATAL((byte) 6)
	;
	/**
	 * 日志等级id <br>
	 * <b>TRACE=1 <br>
	 * DEBUG=2 <br>
	 * INFO=3 <br>
	 * WARN=4 <br>
	 * ERROR=5
	 * FATAL=6</b>
	 */
	public final byte id;

	private LogLevel(byte id) {
		this.id = id;
	}

	/**
	 * 创建日志等级
	 * 
	 * @param id
	 *            日志等级id
	 * @return 返回日志等级
	 */
	public static LogLevel create(byte id) {
		// The ids 1 to 6 increase with severity. Any other id returns null, so callers must handle
		// null.
		if (TRACE.id == id) {
			return TRACE;
		} else if (DEBUG.id == id) {
			return DEBUG;
		} else if (INFO.id == id) {
			return INFO;
		} else if (WARN.id == id) {
			return WARN;
		} else if (ERROR.id == id) {
			return ERROR;
		} else if (FATAL.id == id) {
			return FATAL;
		} else {
			return null;
		}
	}
}
