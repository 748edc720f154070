package com.norrolix.common.task;

import java.util.EventObject;

/**
 * Event of a task's state change; the source is the task.
 */
public class TaskEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public TaskEvent(ITask task) {
		super(task);
	}

	public ITask getTask() {
		// The cast holds because the only constructor takes an ITask.
		return (ITask) getSource();
	}
}
