package com.norrolix.common.osservice.os;

/**
 * os process Constant
 * 
 */
public class ProcessConstant {

	/**
	 * process name
	 */
	public final static String NAME = "name";
	/**
	 * pid
	 */
	public final static String PID = "pid";
	/**
	 * cmd line
	 */
	public final static String CMD_LINE = "cmd_line";
}
