/*
 * Wraps a Task and forwards name, type, status, listener, dependency, lifecycle-hook, cancel,
 * timing and data calls to it, so the executor and runner act on the wrapped object's state.
 * Methods not overridden here, such as getSubTasks, isFinal and isAsync, use inherited Task code
 * on the proxy itself.
 */
package com.norrolix.common.task;

import java.util.Collection;
import java.util.List;

public class TaskProxy extends Task implements ITask{

	
	/**
	 * Every delegating method dereferences this field, so the wrapped task must be non-null.
	 */
	private Task task = null;
	
	public TaskProxy(Task task){
		this.task = task;
	}
	
	public String getTaskName() {
		return this.task.getTaskName();
	}

	public int getTaskType() {
		return this.task.getTaskType();
	}

	public TaskStatus getTaskStatus() {
		return this.task.getTaskStatus();
	}

	public void addTaskListener(ITaskListener taskListener) {
		task.addTaskListener(taskListener);
	}

	public void removeTaskListener(ITaskListener listener) {
		task.removeTaskListener(listener);
	}

	public void removeAllTaskListeners() {
		task.removeAllTaskListeners();
	}

	public void addDependentTask(ITask t){
		this.task.addDependentTask(t);
	}
	
	public void addDependentTasks(Collection<? extends ITask> tasks) {
		task.addDependentTasks(tasks);
	}

	public void addDependentTasks(ITask... tasks) {
		super.addDependentTasks(tasks);
	}

	public List<ITask> getDependentTasks() {
		return task.getDependentTasks();
	}

	public List<ITask> getNewTasks() {
		return task.getNewTasks();
	}

	/**
	 * These protected hooks of another Task instance can be called because both classes are in the
	 * same package.
	 */
	protected void beforeRun() throws Throwable {
		this.task.beforeRun();
	}

	protected void doRun() throws Throwable {
		this.task.doRun();
	}

	protected void afterRun() throws Throwable {
		this.task.afterRun();
	}

	public void cancel(String cause) {
		task.cancel(cause);
	}

	public void taskStarted() {
		task.taskStarted();
	}

	public void taskEnded() {
		task.taskEnded();
	}

	public void taskCanceled(String cause) {
		task.taskCanceled(cause);
	}

	public void taskFailed(Throwable t) {
		task.taskFailed(t);
	}

	public long getStartTime() {
		return task.getStartTime();
	}

	public void setStartTime(long startTime) {
		task.setStartTime(startTime);
	}

	public long getEndTime() {
		return task.getEndTime();
	}

	public void setEndTime(long endTime) {
		task.setEndTime(endTime);
	}

	public void reset() {
		task.reset();
	}
    
    public void setData(Object data) {
		task.setData(data);
	}

    public Object getData() {
    	return task.getData();
    }
    
	public void setData(Object key, Object data) {
		task.setData(key, data);
	}

	public Object getData(Object key) {
		return task.getData(key);
	}

}
