/*
 * Runs ITask objects on a lazily created fixed-size ThreadPoolExecutor, each wrapped in a
 * TaskAdapter whose call runs the task and returns its status afterwards. asyncRun submits a task
 * and records its Future in taskFutureMap; syncRun records the Future, blocks on it and then
 * removes it; awaitTasksTermination blocks on the recorded futures of a given list and removes
 * them. The cancel methods use the same map to find submitted tasks, and shutdown interrupts the
 * pool and clears the map, after which the next submission creates a new pool.
 */
package com.norrolix.common.task;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner {

    /**
     * 任务类适配器，用于将业务ITask封装成java多线程，并支持最大线程控制
     */
    protected class TaskAdapter implements Callable<TaskStatus> {
        private ITask task;

        public TaskAdapter(ITask task) {
            this.task = task;
        }

        @Override
		public TaskStatus call() throws Exception {
            task.run();
            return task.getTaskStatus();
        }

        public ITask getTask() {
            return task;
        }
    }

    /**
     * When false, createThreadPoolExecutor uses a fixed pool of 2 threads regardless of
     * maxThreads, and setMaxThreads does nothing.
     */
    protected boolean multiThread = true;

    protected int maxThreads;

    // 存储所有提交到Executor的任务与返回值
    protected Map<ITask, Future<TaskStatus>> taskFutureMap;

    private ThreadPoolExecutor executor;

    /**
     * True only while cancelAll runs; runTask refuses new submissions and awaitTasksTermination
     * returns early while it is set.
     */
    protected boolean doingCancelAll = false;

    private boolean continueAwaitWhenCanceling = false;

    /**
     * 
     * @param maxThreads
     *            设置最大线程数
     */
    public TaskRunner(int maxThreads) {
        this.taskFutureMap = new ConcurrentHashMap<ITask, Future<TaskStatus>>();
        this.maxThreads = maxThreads;
        this.doingCancelAll = false;
    }

    /**
     * 在任务取消时是否继续等待其他任务执行完成
     * @param continueAwaitWhenCanceling
     */
    public void setContinueAwaitWhenCanceling(boolean continueAwaitWhenCanceling) {
        this.continueAwaitWhenCanceling = continueAwaitWhenCanceling;
    }

    public boolean isMultiThread() {
        return multiThread;
    }

    public void setMultiThread(boolean multiThread) {
        this.multiThread = multiThread;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Nothing happens when the value is unchanged or in single-thread mode; values below 2 become
     * 2, for example 1 becomes 2.
     */
    public void setMaxThreads(int maxThreads) {
        if (this.maxThreads == maxThreads) {
            return;
        }

        if (!multiThread) {
            return;
        }

        if (maxThreads < 2) {
            maxThreads = 2;
        }

        this.maxThreads = maxThreads;
        if (this.executor != null) {
        	// When growing, the maximum is raised before the core, and when shrinking, the core is
        	// lowered first, because ThreadPoolExecutor rejects a core size above the maximum.
        	if (maxThreads > this.executor.getMaximumPoolSize()) {
        		this.executor.setMaximumPoolSize(maxThreads);
        		this.executor.setCorePoolSize(maxThreads);
        	} else {
        		this.executor.setCorePoolSize(maxThreads);
        		this.executor.setMaximumPoolSize(maxThreads);
        	}
        }
    }

    /**
     * 同步执行任务，即异步提交后阻塞立刻获取结果
     * 
     * @param task
     */
    public void syncRun(ITask task) {
        Future<TaskStatus> future = runTask(task, false);
        
        // Exceptions from the task or the wait are printed, not thrown, so the dispatcher carries
        // on; the map entry is removed in every case.
        try {
            //保存任务
            taskFutureMap.put(task, future);
            
            // 立即获取结果，会导致阻塞线程
            future.get();
            
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            //移出任务
            taskFutureMap.remove(task);
        }
    }

    /**
     * 异步执行任务
     * 
     * @param task
     */
    public void asyncRun(ITask task) {
        runTask(task, true);
    }

    /**
     * Core size equals maximum size and the queue is unbounded, so at most maxThreads tasks run at
     * once and the rest wait in the queue; by default the 5-second keep-alive does not apply to
     * core threads.
     */
    protected ThreadPoolExecutor createThreadPoolExecutor() {
    	ThreadPoolExecutor executor;
        if (multiThread) {
            executor = new ThreadPoolExecutor(maxThreads, maxThreads, 5,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        } else {
        	executor = new ThreadPoolExecutor(2, 2, 5,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    /**
     * Returns null without submitting while cancelAll is in progress or when the task is
     * CANCELING; only async submissions are recorded here, and syncRun records its own.
     */
    private Future<TaskStatus> runTask(ITask task, boolean async) {
        if (doingCancelAll
                || task.getTaskStatus() == TaskStatus.CANCELING) {
            return null;
        }

        if (executor == null) {
            executor = createThreadPoolExecutor();
        }
        for (TaskRunnerListener listener : task
                .getTaskRunnerlisteners()) {
            listener.beforeTaskSubmit(task);
        }

        Future<TaskStatus> future = executor.submit(new TaskAdapter(task));

        if (async) {
            this.taskFutureMap.put(task, future);
        }
        for (TaskRunnerListener listener : task
                .getTaskRunnerlisteners()) {
            listener.afterTaskSubmit(task, future);
        }

        return future;
    }

    /**
     * 等待已提交的异步任务执行完成
     * @param tasks
     */
    public void awaitTasksTermination(List<ITask> tasks) {
        // During cancelAll this returns at once unless continueAwaitWhenCanceling is set.
        if (doingCancelAll && !continueAwaitWhenCanceling) {
            return;
        }

        for (ITask task : tasks) {
            // 任务取消中跳过处理
            if (task.getTaskStatus() == TaskStatus.CANCELING) {
                continue;
            }

            Future<TaskStatus> taskFuture = taskFutureMap.get(task);
            if (taskFuture != null) {
                // 未取消的任务等待其执行完成
                if (!taskFuture.isCancelled()) {
                    try {
                        // Exceptions from get, including cancellation, are swallowed; a task's
                        // outcome is read from its status, not from here.
                        taskFuture.get();
                    } catch (Throwable t) {
                        // 执行异常无需抛出
                    }
                }
                //处理完成后就从taskFutureMap中移出
                taskFutureMap.remove(task);
            }
        }
    }

    public void cancel(ITask task) {
        Future<TaskStatus> taskFuture = taskFutureMap.get(task);
        if (taskFuture != null) {
            if (task.getTaskStatus() == TaskStatus.RUNNING ||
                    task.getTaskStatus() == TaskStatus.WAITING) {
                // cancel(false) does not interrupt a running task; it only keeps a queued one from
                // starting. The entry is kept while the task is CANCELING or cancelAll is running.
                taskFuture.cancel(false);
            }
            if (!doingCancelAll && task.getTaskStatus() != TaskStatus.CANCELING) {
                taskFutureMap.remove(task);
            }
        }
    }

    /**
     * Each RUNNING or WAITING task has its future canceled without interrupt and its own
     * cancel(message) called; every entry is then cleared, so awaitTasksTermination finds nothing
     * left to wait on.
     */
    public void cancelAll(String message) {
        doingCancelAll = true;
        Map.Entry<ITask, Future<TaskStatus>> entry;
        ITask task;
        Iterator<Map.Entry<ITask, Future<TaskStatus>>> iterator = taskFutureMap.entrySet().iterator();
        while (iterator.hasNext()) {
            entry = iterator.next();
            task = entry.getKey();
            if (task.getTaskStatus() == TaskStatus.RUNNING ||
                    task.getTaskStatus() == TaskStatus.WAITING) {
                entry.getValue().cancel(false);
                task.cancel(message);
            }
        }
        taskFutureMap.clear();
        doingCancelAll = false;
    }

    public void cancelSelected(List<ITask> tasks, String msg) {
        for (ITask task : tasks) {
            if (taskFutureMap.get(task) != null) {
            	// canceling() is requested first, and only a task that then reports CANCELING is
            	// canceled and dropped from the map; an unsubmitted task is canceled directly.
            	task.canceling();
                if (task.getTaskStatus() == TaskStatus.CANCELING) {
                    task.cancel(msg);
                    // future.cancel should be invoked here, avoiding dead lock
                    // of
                    // awaitTasksTermination() method.
                    taskFutureMap.get(task).cancel(false);
                    taskFutureMap.remove(task);
                }
            } else {
                task.cancel(msg);
            }
        }
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts running workers and drops queued ones; clearing the reference
            // lets the next runTask build a new pool.
            executor.shutdownNow();
            executor = null;
        }
        taskFutureMap.clear();
    }

    public Map<ITask, Future<TaskStatus>> getTaskFutureMap() {
        return this.taskFutureMap;
    }
}
