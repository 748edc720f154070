package com.norrolix.common.task;

/**
 * State of an ITask: WAITING until it runs, then RUNNING, and at the end FINISHED, ERROR or
 * CANCELED (CANCELING while a cancel is under way).
 */
public enum TaskStatus {
	/**
	 * Task.cancel acts only on the first three; CANCELED, FINISHED and ERROR are left as they are.
	 */
	WAITING, RUNNING, CANCELING, CANCELED, FINISHED, ERROR
}
