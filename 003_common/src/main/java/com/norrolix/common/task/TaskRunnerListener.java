package com.norrolix.common.task;

import java.util.concurrent.Future;

/**
 * Told by TaskRunner before and after it submits a task to its pool.
 */
public interface TaskRunnerListener {
	void beforeTaskSubmit(ITask task);

	/**
	 * Called after submission, with the Future the pool returned for the task.
	 */
	void afterTaskSubmit(ITask task, Future<TaskStatus> future);
}
