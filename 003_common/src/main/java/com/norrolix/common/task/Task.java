package com.norrolix.common.task;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the tasks: run() calls beforeRun, doRun and afterRun and moves the status from RUNNING
 * to FINISHED, or to ERROR when one of them throws. A task cancelled while it runs stays
 * CANCELED. Every state change is told to the task listeners.
 */
public abstract class Task implements ITask {

	private String taskName;
	private volatile TaskStatus taskStatus = TaskStatus.WAITING;
	private volatile long startTime;
	private volatile long endTime;
	private Object data;
	private final Map<Object, Object> dataMap = Collections.synchronizedMap(new HashMap<Object, Object>());
	/**
	 * Copy-on-write lists, so a listener may add or remove listeners while fire() walks them; the
	 * loop sees the old list.
	 */
	private final List<ITaskListener> taskListeners = new CopyOnWriteArrayList<ITaskListener>();
	private final List<TaskRunnerListener> taskRunnerListeners = new CopyOnWriteArrayList<TaskRunnerListener>();
	private final List<ITask> subTasks = new CopyOnWriteArrayList<ITask>();
	private final List<ITask> dependentTasks = new CopyOnWriteArrayList<ITask>();
	private final List<ITask> newTasks = new CopyOnWriteArrayList<ITask>();

	public abstract int getTaskType();

	protected abstract void doRun() throws Throwable;

	protected void beforeRun() throws Throwable {
	}

	protected void afterRun() throws Throwable {
	}

	/** A final task runs once, after all the other tasks of an execution. */
	public boolean isFinal() {
		return false;
	}

	/** An async task runs beside the others; a sync task waits for the async tasks before it. */
	public boolean isAsync() {
		return false;
	}

	/**
	 * taskStarted comes first, so listeners hear of the start before beforeRun runs.
	 */
	public void run() {
		try {
			taskStarted();
			beforeRun();
			doRun();
			afterRun();
			// A cancel during doRun or afterRun has left the status CANCELED; only a still-RUNNING
			// task becomes FINISHED, so the cancel is kept.
			if (getTaskStatus() == TaskStatus.RUNNING) {
				taskEnded();
			}
		} catch (Throwable t) {
			// The same rule holds on failure: a task cancelled before it threw stays CANCELED,
			// with no taskFailed event.
			if (getTaskStatus() == TaskStatus.RUNNING) {
				taskFailed(t);
			}
		}
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public List<TaskRunnerListener> getTaskRunnerlisteners() {
		return taskRunnerListeners;
	}

	/**
	 * Checked and set under the task lock; a FINISHED, ERROR or already CANCELED task is left
	 * alone and fires no event.
	 */
	public synchronized void cancel(String cause) {
		if (taskStatus == TaskStatus.WAITING || taskStatus == TaskStatus.RUNNING || taskStatus == TaskStatus.CANCELING) {
			taskCanceled(cause);
		}
	}

	public synchronized void canceling() {
		// CANCELING is reached only from WAITING or RUNNING, and it fires no event.
		if (taskStatus == TaskStatus.WAITING || taskStatus == TaskStatus.RUNNING) {
			taskStatus = TaskStatus.CANCELING;
		}
	}

	public void setData(Object key, Object data) {
		dataMap.put(key, data);
	}

	public Object getData(Object key) {
		return dataMap.get(key);
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void addTaskListener(ITaskListener listener) {
		taskListeners.add(listener);
	}

	public void removeTaskListener(ITaskListener listener) {
		taskListeners.remove(listener);
	}

	public void removeAllTaskListeners() {
		taskListeners.clear();
	}

	public List<ITask> getSubTasks() {
		return subTasks;
	}

	public List<ITask> getDependentTasks() {
		return dependentTasks;
	}

	/** This task waits for the given one, which in turn lists this task among its sub-tasks. */
	public void addDependentTask(ITask task) {
		dependentTasks.add(task);
		// There is no duplicate check: adding the same task twice lists it twice on both sides.
		task.getSubTasks().add(this);
	}

	public void addDependentTasks(Collection<? extends ITask> tasks) {
		for (ITask task : tasks) {
			addDependentTask(task);
		}
	}

	public void addDependentTasks(ITask... tasks) {
		for (ITask task : tasks) {
			addDependentTask(task);
		}
	}

	public List<ITask> getNewTasks() {
		return newTasks;
	}

	public void taskStarted() {
		taskStatus = TaskStatus.RUNNING;
		startTime = System.currentTimeMillis();
		// Cleared so a rerun does not show the end time of the previous run.
		endTime = 0;
		fire(0);
	}

	public void taskEnded() {
		taskStatus = TaskStatus.FINISHED;
		endTime = System.currentTimeMillis();
		fire(1);
	}

	public void taskCanceled(String cause) {
		taskStatus = TaskStatus.CANCELED;
		endTime = System.currentTimeMillis();
		fire(2);
	}

	public void taskFailed(Throwable t) {
		taskStatus = TaskStatus.ERROR;
		endTime = System.currentTimeMillis();
		fire(3);
	}

	/** Tells the listeners that the running task has news (progress, data). */
	protected void taskUpdated() {
		fire(4);
	}

	private void fire(int kind) {
		// One event object is shared by every listener of this firing.
		TaskEvent e = new TaskEvent(this);
		for (ITaskListener listener : taskListeners) {
			switch (kind) {
			case 0: listener.taskStarted(e); break;
			case 1: listener.taskEnded(e); break;
			case 2: listener.taskCanceled(e); break;
			case 3: listener.taskFailed(e); break;
			// Every kind other than 0-3 is an update.
			default: listener.taskUpdated(e);
			}
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** Back to WAITING, e.g. for a task that failed or was cancelled, before a retry. */
	public void reset() {
		// Data, listeners, sub-tasks and dependencies are kept; only the state, the times and the
		// new tasks are cleared.
		taskStatus = TaskStatus.WAITING;
		startTime = 0;
		endTime = 0;
		newTasks.clear();
	}
}
