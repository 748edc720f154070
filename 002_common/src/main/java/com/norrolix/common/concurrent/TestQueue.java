/*
 * Measures how fast each queue moves N integers from one producer thread to one consumer thread,
 * at capacities 1, 5, 10 and so on up to 45. Each row prints the capacity and then each queue's
 * items per second. doTest2 copies the capacity limit onto a plain ConcurrentLinkedQueue using a
 * shared volatile counter.
 */
package com.norrolix.common.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;

public class TestQueue {

	/**
	 * Two threads, so the producer and the consumer run at the same time.
	 */
	static ExecutorService e = Executors.newFixedThreadPool(2);
	static int N = 5000000;

	public static void main(String[] args) throws Exception {
		for (int i = 0; i < 10; i++) {
			// i = 0 gives 1, and later rows give i * 5, for example 45 when i = 9.
			int length = i == 0 ? 1 : i * 5;
			System.out.print(length + "\t");
			System.out.print(doTest(new SimpleArrayBlockingQueue<Integer>(length), N)+"\t");
			System.out.print(doTest(new SynchronousQueue<Integer>(), N)+"\t");
			System.out.print(doTest(new SimpleBlockingQueue<Integer>(length), N)+"\t");
			System.out.print(doTest2(new ConcurrentLinkedQueue<Integer>(), N, length));
			System.out.println();
		}

		e.shutdown();
	}

	private static long doTest(final BlockingQueue<Integer> q, final int n) throws Exception {
		long t = System.nanoTime();
		e.submit(new Runnable() {
			public void run() {
				for (int i = 0; i < n; i++)
					try {
						q.put(i);
					} catch (InterruptedException ex) {
					}
			}
		});
		// get blocks until the consumer finishes, so the timing covers the whole transfer. The
		// printed sum should be N(N-1)/2 = 12499997500000.
		e.submit(new Callable<Long>() {
			public Long call() {
				long sum = 0;
				for (int i = 0; i < n; i++)
					try {
						sum += q.take();
					} catch (InterruptedException ex) {
					}
				System.out.print("sum:" + sum+" ");
				return sum;
			}
		}).get();
		t = (System.nanoTime() - t);
		// Items per second; for example, 5,000,000 items in 0.5 s gives 10,000,000.
		return (long) (1e9 * N / t);

	}
	
	/**
	 * Updated by the consumer and read by the producer to limit how many items are in flight.
	 */
	static volatile int takeCount = 0;

	private static long doTest2(final ConcurrentLinkedQueue<Integer> q, final int n, final int l) throws Exception {
		// Static, so it is reset before each run.
		takeCount = 0;
		long t = System.nanoTime();
		e.submit(new Runnable() {
			public void run() {
				for (int i = 0; i < n; i++)
					{
						// The producer waits until fewer than l items are outstanding, which gives
						// the unbounded queue a capacity of l.
						while (i-takeCount >= l) {
							Thread.yield();
						}
						q.offer(i);
					}
			}
		});
		e.submit(new Callable<Long>() {
			public Long call() {
				long sum = 0;

				Integer s = null;
				for (int i = 0; i < n; i++)
					{
						while ((s = q.poll()) == null) {
							Thread.yield();
						}
						takeCount++;
						sum += s;
					}
				System.out.print("sum:" + sum+" ");
				return sum;
			}
		}).get();
		t = (System.nanoTime() - t);
		return (long) (1e9 * N / t);

	}
}
