package com.norrolix.common.event;

/**
 * A work item that runs once and tells whether it has finished.
 */
public interface Notifiable extends Runnable {
	/**
	 * True once the work has finished, however it ended.
	 */
	boolean isDone();
}
