package com.norrolix.common.task;

import java.util.Collection;
import java.util.List;

/**
 * A unit of work run by TaskRunner/TaskExecutor: it runs after its dependent tasks have finished
 * and reports its state changes to its listeners.
 */
public interface ITask {
	void run();

	TaskStatus getTaskStatus();

	String getTaskName();

	int getTaskType();

	List<TaskRunnerListener> getTaskRunnerlisteners();

	void cancel(String cause);

	/**
	 * Only marks a cancel as under way; in Task, cancel(String) is what ends the task as CANCELED.
	 */
	void canceling();

	void setData(Object key, Object data);

	Object getData(Object key);

	void setData(Object data);

	Object getData();

	void addTaskListener(ITaskListener listener);

	void removeTaskListener(ITaskListener listener);

	void removeAllTaskListeners();

	/** The tasks that depend on this one. */
	List<ITask> getSubTasks();

	/** The tasks this one waits for. */
	List<ITask> getDependentTasks();

	/**
	 * In Task this also adds this task to the given task's sub-tasks, keeping both lists in step.
	 */
	void addDependentTask(ITask task);

	void addDependentTasks(Collection<? extends ITask> tasks);

	void addDependentTasks(ITask... tasks);

	List<ITask> getNewTasks();

	void taskStarted();

	void taskEnded();

	void taskCanceled(String cause);

	void taskFailed(Throwable t);

	long getStartTime();

	void setStartTime(long startTime);

	long getEndTime();

	void setEndTime(long endTime);

	void reset();
}
