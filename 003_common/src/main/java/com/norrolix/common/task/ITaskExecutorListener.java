/*
 * Told when a task execution starts, with its tasks, and whether it succeeded.
 */
package com.norrolix.common.task;

import java.util.List;

public interface ITaskExecutorListener {
	void executeStarted(List<ITask> tasks);

	void executeFinished(boolean successful);
}
