/*
 * Receives the TaskEvent Task fires on start, end, cancel, failure or update.
 */
package com.norrolix.common.task;

public interface ITaskListener {
	void taskStarted(TaskEvent e);

	void taskEnded(TaskEvent e);

	void taskCanceled(TaskEvent e);

	void taskFailed(TaskEvent e);

	void taskUpdated(TaskEvent e);
}
