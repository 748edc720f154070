/*
 * Plain serializable bean of one execution's outcome: two ids, two flags, four task counters and
 * the start, end and total times. Each field has only a getter and a setter that store the value
 * as given. Nothing here ties the three outcome counts to taskCount or the flags to each other.
 */
package com.norrolix.common.task;

import java.io.Serializable;

/**
 * The counters and times of one TaskExecutor run (TaskExecutor.getExecutorResult).
 */
public class TaskExecutorResult implements Serializable {
	/**
	 * Serialized instances carry this id, and reading one back fails when the reading class
	 * declares a different value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String executeId;
	/**
	 * finished and successful are separate flags, and both start false until set.
	 */
	private boolean finished;
	private boolean successful;
	private int taskCount;
	private int canceledCount;
	private int failedCount;
	private int finishedCount;
	/**
	 * The start and end times are kept as text, unlike totalTime, which is a long; this class
	 * fixes no format or unit for them.
	 */
	private String startTime;
	private String endTime;
	private long totalTime;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getExecuteId() { return executeId; }
	public void setExecuteId(String executeId) { this.executeId = executeId; }
	public boolean isFinished() { return finished; }
	public void setFinished(boolean finished) { this.finished = finished; }
	public boolean isSuccessful() { return successful; }
	public void setSuccessful(boolean successful) { this.successful = successful; }
	public int getTaskCount() { return taskCount; }
	public void setTaskCount(int taskCount) { this.taskCount = taskCount; }
	public int getCanceledCount() { return canceledCount; }
	public void setCanceledCount(int canceledCount) { this.canceledCount = canceledCount; }
	public int getFailedCount() { return failedCount; }
	public void setFailedCount(int failedCount) { this.failedCount = failedCount; }
	public int getFinishedCount() { return finishedCount; }
	public void setFinishedCount(int finishedCount) { this.finishedCount = finishedCount; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public long getTotalTime() { return totalTime; }
	public void setTotalTime(long totalTime) { this.totalTime = totalTime; }
}
