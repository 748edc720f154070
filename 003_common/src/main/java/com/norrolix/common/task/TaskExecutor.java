/*
 * Runs a list of ITask objects on a background dispatch thread, respecting dependencies, and
 * tracks per-run counts and timing. execute, retryExecute and rollbackExecute call before() to
 * reset state and create a fresh single-thread dispatcher. doExecute then submits a TaskDispatcher
 * whose dispatchTasks loop alternates a pass of doDispatchTasks, which hands ready tasks to the
 * TaskRunner pool, with waitTaskFinish, which blocks until a task callback signals or 30 seconds
 * pass. prepareTask attaches a TaskListener to each task, so task events come back through
 * taskEnded, taskFailed and taskCanceled, which update counters and wake the dispatcher. Final
 * tasks are held back and run on the dispatcher thread after the pool is shut down, and then
 * executor listeners receive executeFinished.
 */
package com.norrolix.common.task;

import com.norrolix.common.util.DateUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskExecutor {

	// 任务监听器集合
	private List<ITaskListener> taskListeners = new ArrayList<ITaskListener>();
	// 任务线程分发处理服务器
	protected ExecutorService taskDispatcher;
	// 任务执行服务器
	protected TaskRunner taskRunner;
	/**
	 * The lock guards hasTaskStateChanged and lets notifyTaskMonitor wake a dispatcher parked in
	 * waitTaskFinish.
	 */
	private Lock lock = new ReentrantLock();
	private Condition taskAvailable = lock.newCondition();
	/**
	 * Set by task callbacks; when it is already true, waitTaskFinish returns without waiting.
	 */
	protected volatile boolean hasTaskStateChanged = false;
	/**
	 * Cleared by shutdown to stop the dispatch loops; before() sets it back to true for each run.
	 */
	protected volatile boolean shouldContinue = true;
	/**
	 * Set only by a whole-job cancel; doDispatchTask then cancels each unfinished task instead of
	 * running it.
	 */
	protected volatile boolean canceled = false;

	// 任务序号
	protected int taskIndex = 1;
	// 任务总数
	protected int taskCount;
	// 任务执行失败数
	protected int failedCount;
	// 任务执行取消数
	protected int canceledCount;
	// 任务执行完成数
	protected int finishedCount;
	// 是否执行成功
	protected boolean successful;
	// 执行开始时间
	protected long startTime;
	// 执行总时间
	protected long totalTime;
	// 执行结束时间
	protected long endTime;

	// 任务执行监听器
	protected List<ITaskExecutorListener> executorListeners = new ArrayList<ITaskExecutorListener>();
	// 任务当前已执行的任务总数（包括执行成功、失败和取消）
	protected volatile AtomicLong taskHaveExecuted;
	
	//是否为回退执行
	protected boolean rollback;
	
	public void addExecuteListener(ITaskExecutorListener listener) {
		executorListeners.add(listener);
	}
	
	public void clearExecuteListener() {
		this.executorListeners.clear();
	}

	public void addTaskListener(ITaskListener listener) {
		taskListeners.add(listener);
	}

	/**
	 * set startTime :used only once
	 * 
	 * @param startTime
	 */
	public void setStartTime(long startTime) {
		// Once a positive start time is set, later calls are ignored; nothing in this class clears
		// it, so repeated runs keep the first start and totalTime spans from it.
		if (this.startTime > 0) {
			return;
		}
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public int getCanceledCount() {
		return canceledCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * True only once the dispatcher has been shut down by after() or shutdown() and its dispatch
	 * job has ended; false before any run.
	 */
	public boolean isFinished() {
		if (taskDispatcher != null && taskDispatcher.isTerminated()) {
			return true;
		}
		return false;
	}

	public long getTaskHaveExecuted() {
		return taskHaveExecuted.longValue();
	}

	/**
	 * Cancel selected tasks, If tasks passed in is a null reference, it will
	 * cancel all tasks which are belong to this job
	 * 
	 * @param tasks
	 * @param msg
	 */
	public void cancel(List<ITask> tasks, String msg) {
		// A null list means a whole-job cancel: the flag keeps doDispatchTask from starting later
		// tasks, while cancelAll stops those already submitted.
		if (tasks == null) {
			// cancelling the whole job
			canceled = true;
			taskRunner.cancelAll(msg);
		} else {
			// cancelling tasks without canceling the whole job
			taskRunner.cancelSelected(tasks, msg);
		}
	}

	public TaskRunner getTaskRunner() {
		return taskRunner;
	}

	/**
	 * cancel all running tasks and stop dispatch new tasks
	 */
	public void shutdown() {
		// Clearing shouldContinue first stops the dispatch loops from picking new tasks before the
		// pool is shut down; this needs a prior run, since before() creates taskRunner and
		// taskDispatcher.
		this.shouldContinue = false;
		taskRunner.shutdown();
		taskDispatcher.shutdown();
	}

	protected void beforeTasksStarted(List<ITask> tasks) {
		// notify the start of executing
		for (ITaskExecutorListener listener : executorListeners) {
			listener.executeStarted(tasks);
		}
	}

	protected void afterTasksFinished(boolean successful) {
		this.endTime = System.currentTimeMillis();
		this.totalTime = this.endTime - this.startTime;

		// notify the finish of executing
		for (ITaskExecutorListener listener : executorListeners) {
			listener.executeFinished(successful);
		}
	}

	/**
	 * The flag is set under the lock before signalAll, so a dispatcher that checks it later still
	 * sees the change even if it missed the signal.
	 */
	private void notifyTaskMonitor() {
		lock.lock();
		try {
			hasTaskStateChanged = true;
			taskAvailable.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	protected void taskStarted(TaskEvent e) {
		for (ITaskListener listener : taskListeners) {
			listener.taskStarted(e);
		}
	}

	/**
	 * Synchronized because callbacks arrive from several pool threads and the counters are plain
	 * ints; each of these three handlers bumps its own counter plus taskHaveExecuted.
	 */
	protected synchronized void taskEnded(TaskEvent e) {
		notifyTaskMonitor();
		finishedCount++;
		taskHaveExecuted.incrementAndGet();
		for (ITaskListener listener : taskListeners) {
			listener.taskEnded(e);
		}
	}

	protected synchronized void taskCanceled(TaskEvent e) {
		// Any single cancel or failure marks the whole run unsuccessful; only before() sets
		// successful back to true.
		successful = false;
		notifyTaskMonitor();
		canceledCount++;
		taskHaveExecuted.incrementAndGet();
		for (ITaskListener listener : taskListeners) {
			listener.taskCanceled(e);
		}
	}

	protected synchronized void taskFailed(TaskEvent e) {
		successful = false;
		notifyTaskMonitor();
		failedCount++;
		taskHaveExecuted.incrementAndGet();
		for (ITaskListener listener : taskListeners) {
			listener.taskFailed(e);
		}
	}

	protected synchronized void taskUpdated(TaskEvent e) {
		for (ITaskListener listener : taskListeners) {
			listener.taskUpdated(e);
		}
	}

	/**
	 * async true
	 * @param tasks
	 * @throws Exception
	 */
	public void execute(List<ITask> tasks) throws Exception {
		execute(tasks,true);
	}

	/**
	 * With async false the caller blocks until dispatchTasks has returned.
	 */
	public void execute(List<ITask> tasks, boolean async) throws Exception {
		rollback = false;
		executeTasks(tasks, async);
	}

	/**
	 * before() has to come first because it creates the dispatcher and runner; prepareTasks sets
	 * taskCount, which the dispatch loop compares against.
	 */
	private void executeTasks(List<ITask> tasks, boolean async) throws Exception {
		before(false);

		setStartTime(System.currentTimeMillis());

		// prepare tasks
		prepareTasks(tasks);

		try {
			// executing
			doExecute(tasks, async);
		} finally {
			// Shutting the dispatcher only stops new submissions; the dispatch job already
			// submitted runs to its end.
			after();
		}
	}
	
	/**
	 * 重新执行
	 * @param tasks
	 * @throws Exception
	 */
	public void retryExecute(List<ITask> tasks) throws Exception {
		retryExecute(tasks, true);
	}

	/**
	 * Reuses the existing TaskRunner, keeps taskCount and finishedCount, and skips prepareTasks,
	 * so tasks keep their listeners and indexes from the earlier run; tasks still FINISHED are
	 * passed over by doDispatchTask, and a prior execute is needed to create the runner.
	 */
	public void retryExecute(List<ITask> tasks, boolean async)
			throws Exception {
		rollback = false;
		before(true);

		try {
			// executing
			doExecute(tasks, async);
		} finally {
			after();
		}
	}
	
	/**
	 * A full fresh run with the rollback flag set, which reverses the dispatch order.
	 */
	public void rollbackExecute(List<ITask> tasks) throws Exception {
		rollback = true;
		executeTasks(tasks, true);
	}

	public void rollbackExecute(List<ITask> tasks, boolean async) throws Exception  {
		rollback = true;
		executeTasks(tasks, async);
	}

	
	
	/**
	 * The dispatcher is rebuilt on every run because after() shut down the previous one; a retry
	 * keeps the old TaskRunner.
	 */
	protected void before(boolean retry) {
		this.shouldContinue = true;
		this.successful = true;
		this.canceled = false;
		taskIndex = 1;
		resetCount(retry);
		this.taskHaveExecuted = new AtomicLong(0);

		createTaskDispatcher();
		
		if(!retry) createTaskRunner();
	}
	
	/**
	 * A retry keeps taskCount and finishedCount so tasks finished earlier still count toward the
	 * total, while the failed and canceled counts start over.
	 */
	protected void resetCount(boolean retry) {
		if(!retry) {
			this.taskCount = 0;
			this.finishedCount = 0;
		}
		this.failedCount = 0;
		this.canceledCount = 0;
	}

	protected void after() {
		// shutdown task dispatcher
		taskDispatcher.shutdown();
	}
	
	/**
	 * A null list gives taskCount 0, so the dispatch loop never runs, yet listeners still receive
	 * executeStarted(null).
	 */
	protected void prepareTasks(List<ITask> tasks) {
		if (tasks != null) {
			for (ITask task : tasks) {
				prepareTask(task);
			}
			// calculate task count
			taskCount = tasks.size();
		} else {
			taskCount = 0;
		}
		beforeTasksStarted(tasks);
	}

	protected void prepareTask(ITask task) {
		
		task.setData("i", taskIndex++);

		// add task listener
		task.removeAllTaskListeners();
		task.addTaskListener(new TaskListener());
	}
	
	/**
	 * The dispatch loop runs on taskDispatcher's single thread; in sync mode future.get rethrows
	 * any exception from dispatchTasks wrapped in an ExecutionException.
	 */
	protected void doExecute(List<ITask> tasks,boolean async) throws Exception {
		TaskDispatcher tastDispatcher = new TaskDispatcher(tasks);
		Future<?> future = taskDispatcher.submit(tastDispatcher);
		if(!async) {
			future.get();//同步等待任务执行完成
		}
	}
	
	protected void createTaskRunner() {
		// New runs get a pool of 4 threads; subclasses can override this.
		taskRunner = new TaskRunner(4);
	}
	
	protected void createTaskDispatcher() {
		taskDispatcher = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * One pass over the list: tasks whose prerequisites are not done are skipped and retried on
	 * the next pass of dispatchTasks; both directions stop as soon as shouldContinue is false.
	 */
	protected void doDispatchTasks(List<ITask> tasks,List<ITask> processedTasks,List<ITask> asyncTasks,List<ITask> finalTasks) {
		int taskCount = getDispatchTaskCount(tasks);
		if(rollback) {
			for(int i = taskCount-1; i >=0; i--) {
				ITask task = tasks.get(i);
				if(!this.shouldContinue) {
					return;
				}
				
				doDispatchTask(task,processedTasks, asyncTasks, finalTasks);
			}
		}else {
			for (int i = 0; i < getDispatchTaskCount(tasks); i++) {
				ITask task = tasks.get(i);
				if(!this.shouldContinue) {
					break;
				}
			
				doDispatchTask(task,processedTasks, asyncTasks, finalTasks);
			}
		}
		
	}
	
	protected void doDispatchTask(ITask task,List<ITask> processedTasks,List<ITask> asyncTasks,List<ITask> finalTasks) {

		// processedTasks marks tasks handled in an earlier pass, so each task is run, canceled or
		// skipped at most once per run.
		if(processedTasks.contains(task)) {
			return;
		}
		
		// check if all dependent tasks are finished
		boolean canBeRun = true;
		
		//回滚执行，如果存在为执行的子任务则当前任务不能执行
		if(this.rollback) {
			// In rollback, a task waits until every one of its sub-tasks has reached FINISHED,
			// CANCELED or ERROR; a failed sub-task does not cancel it.
			for(ITask subTask : task.getSubTasks()) {
				if (subTask.getTaskStatus() != TaskStatus.FINISHED
						&& subTask.getTaskStatus() != TaskStatus.CANCELED && subTask.getTaskStatus() != TaskStatus.ERROR) {
					canBeRun = false;
				}
			}
		}else {//正执行，如果存在为执行的未执行成功的依赖任务则当前任务无法执行
			// In forward mode an unfinished dependency only defers the task, but a CANCELED or
			// ERROR dependency cancels it at once with a message naming that dependency and marks
			// it processed.
			for (ITask dependentTask : task.getDependentTasks()) {
				if (!canBeRunTask(task,dependentTask)) {
					canBeRun = false;
					// check canceled and failed
					if (dependentTask.getTaskStatus() == TaskStatus.CANCELED
							|| dependentTask.getTaskStatus() == TaskStatus.ERROR) {
						// denpendent task was caceled or has aborted, cancel
						task.cancel(getCancelMsg(dependentTask));
						processedTasks.add(task);
						break;
					}
				}
			}
		}
		
		if (canBeRun) {
			// final tasks are collected and run after all others,
			// else, run the task
			if (((Task) task).isFinal()) {
				finalTasks.add(task);
			} else {
				if (canceled && task.getTaskStatus() != TaskStatus.FINISHED) {
					// user cancel, cancel this task
					task.cancel(getCancelMsg(null));
				} else {
					// run the task when it's not FINISHED status
					if (task.getTaskStatus() != TaskStatus.FINISHED) {
						//Async task
						if (((Task) task).isAsync()) {
							// Async tasks go to the pool and are remembered in asyncTasks; a later
							// sync task first waits for all of them. Example: A(async), B(async),
							// C(sync) means A and B run together and C starts only after both end.
							taskRunner.asyncRun(task);
							asyncTasks.add(task);
						} else {
							taskRunner
									.awaitTasksTermination(asyncTasks);
							asyncTasks.clear();
							// if user canceled or
							// task status is CANCELING, cancel this
							// task, don't run
							if (canceled
									|| (task.getTaskStatus() == TaskStatus.CANCELING)) {
								// user cancel, cancel this task
								task.cancel(getCancelMsg(null));
							} else {
								// run the syn task
								taskRunner.syncRun(task);
							}
						}
					}
				}
			}
			// Tasks already FINISHED also land here, so a retry counts them as processed without
			// running them again.
			processedTasks.add(task);
		}
	}

	/**
	 * null means the user canceled; otherwise the message names the failed dependency.
	 */
	protected String getCancelMsg(ITask dependentTask) {
		if (dependentTask == null) {
			return "user canceled.";
		}
		return MessageFormat.format(
				"Because task {0} executes failed, it is canceled.",
				dependentTask.getTaskName());
	}

	/**
	 * 分发任务执行处理
	 * 
	 * @param tasks
	 */
	protected void dispatchTasks(List<ITask> tasks) {

		//如果需要回滚执行时则任务执行顺序相反
		
		List<ITask> processedTasks = new ArrayList<ITask>();

		List<ITask> asyncTasks = new ArrayList<ITask>();

		List<ITask> finalTasks = new ArrayList<ITask>();

		// Passes repeat until every task is processed or shouldContinue is cleared; between passes
		// waitTaskFinish waits for a callback or 30 seconds.
		while (processedTasks.size() < getDispatchTaskCount(tasks) && shouldContinue) {

			doDispatchTasks(tasks,processedTasks, asyncTasks, finalTasks);

			waitTaskFinish();
		}

		// Async tasks started in the last pass are drained, then the pool is shut down, so final
		// tasks run directly on this dispatcher thread.
		taskRunner.awaitTasksTermination(asyncTasks);
		taskRunner.shutdown();

		// 依次执行final任务。只执行一次
		finalTasks.forEach( task -> {
			// A final task already FINISHED from an earlier run is not run again.
			if (task.getTaskStatus() != TaskStatus.FINISHED) {
				((Task) task).run();
			}
		});
		
		// 通知执行器执行完成此次执行开始到执行结束所用时间
		afterTasksFinished(successful);
	}
	
	/**
	 * Hook for subclasses; this version ignores the list and returns taskCount, as set by
	 * prepareTasks or kept by a retry.
	 */
	protected int getDispatchTaskCount(List<ITask> tasks) {
		return this.taskCount;
	}
	

	/**
	 * wait for a task is finished, timeout 30 sec
	 */
	protected void waitTaskFinish() {
		lock.lock();
		try {
			if (!hasTaskStateChanged) {
				taskAvailable.await(30, TimeUnit.SECONDS);
				hasTaskStateChanged = false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 依赖任务已完成时当前任务可以执行
	 * @param task
	 * @param dependentTask
	 * @return
	 */
	protected boolean canBeRunTask(ITask task,ITask dependentTask) {
		// Only FINISHED satisfies a dependency; subclasses can loosen this for a given pair.
		if(dependentTask.getTaskStatus() == TaskStatus.FINISHED) {
			return true;
		}
		return false;
	}
	
	class TaskDispatcher implements Runnable {
		private List<ITask> tasks;

		TaskDispatcher(List<ITask> tasks) {
			this.tasks = tasks;
		}
		
		@Override
		public void run() {
			// Names the dispatch thread so it can be told apart in logs and thread dumps.
			Thread.currentThread().setName("DMThread-TaskDispatcher");
			TaskExecutor.this.dispatchTasks(tasks);
		}
	}

	/**
	 * Attached to each task by prepareTask; it forwards every event to the executor's handlers,
	 * which update counters and signal the dispatcher.
	 */
	public class TaskListener implements ITaskListener {
		public void taskStarted(TaskEvent e) {
			TaskExecutor.this.taskStarted(e);
		}

		public void taskEnded(TaskEvent e) {
			TaskExecutor.this.taskEnded(e);
		}

		public void taskCanceled(TaskEvent e) {
			TaskExecutor.this.taskCanceled(e);
		}

		public void taskFailed(TaskEvent e) {
			TaskExecutor.this.taskFailed(e);
		}

		public void taskUpdated(TaskEvent e) {
			TaskExecutor.this.taskUpdated(e);
		}
	}
	
	/**
	 * Snapshot of the current counters; id, executeId and isFinished come from the caller. Before
	 * a run ends endTime is 0, so the end time shown is the epoch.
	 */
	public TaskExecutorResult getExecutorResult(String id,String executeId,boolean isFinished) {
		TaskExecutorResult result = this.createTaskExecutorResult();
		
		result.setId(id);
		result.setExecuteId(executeId);
		result.setFinished(isFinished);
		result.setSuccessful(this.successful);
		result.setTaskCount(this.getTaskCount());
		result.setCanceledCount(this.getCanceledCount());
		result.setFailedCount(this.getFailedCount());
		result.setFinishedCount(this.getFinishedCount());
		result.setEndTime(DateUtil.getDateTime(new Date(this.getEndTime())));
		result.setStartTime(DateUtil.getDateTime(new Date(this.getStartTime())));
		result.setTotalTime(this.getTotalTime());
		return result;
	}
	
	/**
	 * Hook so subclasses can return their own result type.
	 */
	protected TaskExecutorResult createTaskExecutorResult() {
		return new TaskExecutorResult();
	}
	
	/**
	 * Demo: ten async tasks that each sleep one second and then cancel themselves when a random
	 * value in 0..99 is a multiple of 10, which is 10 of the 100 values; execute returns at once
	 * because it is asynchronous.
	 */
	public static void main(String[] args) {
		final TaskExecutor executor = new TaskExecutor();
		executor.addExecuteListener(new ITaskExecutorListener() {
			
			@Override
			public void executeStarted(List<ITask> tasks) {
				System.out.println("start execute!");
			}
			
			@Override
			public void executeFinished(boolean successful) {
				System.out.println("finish execute! time:" + executor.getTotalTime()+ "ms") ;
			}
		});
		executor.addTaskListener(new ITaskListener(){
			
			@Override
			public void taskUpdated(TaskEvent e) {
				System.out.println(e.getTask().getTaskName() + " update!");
			}
			
			@Override
			public void taskStarted(TaskEvent e) {
				System.out.println(e.getTask().getTaskName() + " start!");
			}
			
			@Override
			public void taskFailed(TaskEvent e) {
				System.out.println(e.getTask().getTaskName() + " failed!");
			}
			
			@Override
			public void taskEnded(TaskEvent e) {
				System.out.println(e.getTask().getTaskName() + " end!");
			}
			
			@Override
			public void taskCanceled(TaskEvent e) {
				System.out.println(e.getTask().getTaskName() + " cancel!");
			}
		});
		List<ITask> tasks = new ArrayList<ITask>();
		for(int i=0;i<10;i++) {
			Task task = new Task() {
				
				@Override
				public boolean isAsync() {
					return true;
				}
				
				@Override
				public int getTaskType() {
					return 0;
				}
				
				@Override
				protected void doRun() throws Throwable {
					try {
						Thread.sleep(1000);
					}catch(Exception e) {}
					Random r = new Random();
					int in = r.nextInt(100);
					if(in%10 == 0) {
						this.cancel("cancel :" + in);
					}
				}
			};
			task.setTaskName("task"+i);
			tasks.add(task);
		}
		try {
			executor.execute(tasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
