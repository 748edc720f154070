/*
 * Drives TaskExecutor over small async tasks that append their names to a synchronized list, so
 * the list records completion order across threads. The first test builds two chains: B depends on
 * A, and D, through a TaskProxy, depends on C, which fails once. It then walks through a failed
 * run, a retry after reset, a rollback that reverses dependency order, and a normal run again. The
 * second test cancels while the first task is held on a latch. It checks that both tasks end
 * cancelled and that nothing was logged.
 */
package com.norrolix.common.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TaskExecutorTest {

	/**
	 * Synchronized because tasks append to it from worker threads.
	 */
	private final List<String> order = Collections.synchronizedList(new ArrayList<String>());

	/** Async task that logs its name; fails while fails > 0 (counting down), waits on gate if set. */
	private Task task(String name, AtomicInteger fails, CountDownLatch gate) {
		Task t = new Task() {
			public boolean isAsync() {
				return true;
			}

			public int getTaskType() {
				return 0;
			}

			protected void doRun() throws Throwable {
				if (gate != null) {
					gate.await(5, TimeUnit.SECONDS);
				}
				Thread.sleep(50);
				// With a counter of 1, the first run sees 1 and throws, leaving 0; the next run
				// sees 0 and succeeds.
				if (fails != null && fails.getAndDecrement() > 0) {
					throw new IllegalStateException(name);
				}
				order.add(name);
			}
		};
		t.setTaskName(name);
		return t;
	}

	@Test
	void dependentTasksWaitFailuresCancelDependentsRetryAndRollbackRunInReverse() throws Exception {
		Task a = task("A", null, null), b = task("B", null, null), c = task("C", new AtomicInteger(1), null);
		TaskProxy d = new TaskProxy(task("D", null, null));
		b.addDependentTask(a);
		d.addDependentTasks(c);
		List<ITask> tasks = Arrays.asList(b, a, c, d);
		TaskExecutor executor = new TaskExecutor();
		// The assertions follow at once, so this call with false must return only after the run
		// has ended.
		executor.execute(tasks, false);

		// C throws, so only A and B reach the log.
		assertEquals(Arrays.asList("A", "B"), order);
		assertEquals(TaskStatus.ERROR, c.getTaskStatus());
		assertEquals(TaskStatus.CANCELED, d.getTaskStatus());
		TaskExecutorResult result = executor.getExecutorResult("1", "1", true);
		assertFalse(result.isSuccessful());
		// Four tasks in all: two finished (A, B), one failed (C), and one cancelled (D), because D
		// depends on C.
		assertEquals(Arrays.asList(4, 2, 1, 1), Arrays.asList(result.getTaskCount(), result.getFinishedCount(),
				result.getFailedCount(), result.getCanceledCount()));

		// the retry runs again what was reset (the finished tasks are skipped): C succeeds now, D follows
		c.reset();
		d.reset();
		executor.retryExecute(tasks, false);
		assertEquals(Arrays.asList("A", "B", "C", "D"), order);
		assertTrue(executor.isSuccessful());
		assertEquals(4, executor.getFinishedCount());

		// rollback scans backwards: A (whose sub-task is B) waits for B
		order.clear();
		tasks.forEach(ITask::reset);
		executor.rollbackExecute(tasks, false);
		assertEquals(4, order.size());
		// Each task that depends on another runs before it here: B before A, and D before C.
		assertTrue(order.indexOf("B") < order.indexOf("A") && order.indexOf("D") < order.indexOf("C"), order.toString());

		// a normal run after the rollback runs forward again
		order.clear();
		tasks.forEach(ITask::reset);
		executor.execute(tasks, false);
		assertTrue(order.indexOf("A") < order.indexOf("B") && order.indexOf("C") < order.indexOf("D"), order.toString());
	}

	@Test
	void cancelStopsTheRunningTaskAndTheRest() throws Exception {
		// gate holds A inside doRun, and done is counted down by the listener when the run
		// finishes.
		CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
		Task a = task("A", null, gate), b = task("B", null, null);
		b.addDependentTask(a);
		TaskExecutor executor = new TaskExecutor();
		executor.addExecuteListener(new ITaskExecutorListener() {
			public void executeStarted(List<ITask> tasks) {
			}

			public void executeFinished(boolean successful) {
				done.countDown();
			}
		});
		executor.execute(Arrays.asList(a, b));
		// Polls until A has started, so cancel hits a running task.
		while (a.getTaskStatus() != TaskStatus.RUNNING) {
			Thread.sleep(10);
		}
		// Cancelled before the gate opens, so A is still inside doRun when the cancel arrives.
		executor.cancel(null, "stop");
		gate.countDown();
		// Waits at most 5 s for executeFinished.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(TaskStatus.CANCELED, a.getTaskStatus());
		assertEquals(TaskStatus.CANCELED, b.getTaskStatus());
		assertEquals(2, executor.getCanceledCount());
		assertTrue(order.isEmpty());
	}
}
