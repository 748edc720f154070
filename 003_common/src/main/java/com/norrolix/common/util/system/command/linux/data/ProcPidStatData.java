package com.norrolix.common.util.system.command.linux.data;

/**
 * Fields of /proc/PID/stat that are read, by their 1-based position (man 5 proc); declared in
 * ascending order, as the parser of the line wants them.
 */
public enum ProcPidStatData {
	/**
	 * Positions count from 1. Any field added here must keep the ascending order.
	 */
	USER_TIME(14), //utime，用户态时间（ticks）
	KERNEL_TIME(15), //stime，内核态时间（ticks）
	THREAD_COUNT(20), //num_threads
	START_TIME(22); //starttime，开机后多少ticks启动

	private int order;

	private ProcPidStatData(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}
}
