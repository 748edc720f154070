/*
 * Puts a capacity limit on an unbounded ConcurrentLinkedQueue by counting inserts and removals in
 * putCount and takeCount. offer refuses and put waits while the gap reaches capacity. take instead
 * polls the linked queue until it gets an element. Read-only calls such as peek, iterator and
 * toArray go directly to the linked queue.
 */
package com.norrolix.common.concurrent;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * 简单阻塞队列。
 */
@SuppressWarnings("unused")
public final class SimpleBlockingQueue<E> implements BlockingQueue<E> {

	private ConcurrentLinkedQueue<E> concurrentQueue;

	/**
	 * Volatile so put's loop rereads the consumer's progress on each pass.
	 */
	private volatile long takeCount;
	private long putCount;

	private final int capacity;

	public SimpleBlockingQueue(int capacity) {
		this.capacity = capacity;
		concurrentQueue = new ConcurrentLinkedQueue<E>();
	}

	@Override
	public E remove() {
		return null;
	}

	@Override
	public E poll() {
		// The counter moves only when an element was actually removed; null means the queue was
		// empty.
		E e = concurrentQueue.poll();
		if (e != null) {
			takeCount++;
		}
		return e;
	}

	@Override
	public E element() {
		return concurrentQueue.element();
	}

	@Override
	public E peek() {
		return concurrentQueue.peek();
	}

	@Override
	public int size() {
		// Size comes from the counters, not from the linked queue's own length.
		return (int) (putCount - takeCount);
	}

	@Override
	public boolean isEmpty() {
		return putCount <= takeCount;
	}

	@Override
	public Iterator<E> iterator() {
		return concurrentQueue.iterator();
	}

	@Override
	public Object[] toArray() {
		return concurrentQueue.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return concurrentQueue.toArray(a);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return concurrentQueue.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return concurrentQueue.retainAll(c);
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean add(E e) {
		return false;
	}

	@Override
	public boolean offer(E e) {

		// Full when capacity elements are outstanding, e.g. putCount 10 and takeCount 5 with
		// capacity 5.
		if (putCount - takeCount >= capacity) {
			return false;
		}
		// The element is enqueued before putCount grows, so the counted size never includes an
		// element that is not yet in the queue.
		concurrentQueue.offer(e);
		putCount++;
		return true;
	}

	@Override
	public void put(E e) throws InterruptedException {
		int waitCount = 0;
		// Same back-off as the array queue: 5000 yields, then nine 1 ms sleeps, then 10 ms sleeps
		// until takeCount advances.
		while (putCount - takeCount >= capacity) {
			if (waitCount < 5000) {
				Thread.yield();
				waitCount++;
			} else if (waitCount < 50000) {
				Thread.sleep(1L);
				waitCount += 5000;
			} else {
				Thread.sleep(10L);
			}

		}

		concurrentQueue.offer(e);
		putCount++;
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
		return false;
	}

	@Override
	public E take() throws InterruptedException {

		// Waits for the linked queue to become non-empty rather than checking the counters.
		E result = concurrentQueue.poll();
		int waitCount = 0;
		while (result == null) {
			if (waitCount < 5000) {
				Thread.yield();
				waitCount++;
			} else if (waitCount < 50000) {
				Thread.sleep(1L);
				waitCount += 5000;
			} else {
				Thread.sleep(10L);
			}

			result = concurrentQueue.poll();
		}

		// Raising takeCount frees capacity for a waiting put.
		takeCount++;
		return result;
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		return null;
	}

	@Override
	public int remainingCapacity() {

		return 0;
	}

	@Override
	public boolean remove(Object o) {
		return false;
	}

	@Override
	public boolean contains(Object o) {
		return false;
	}

	@Override
	public int drainTo(Collection<? super E> c) {
		return 0;
	}

	@Override
	public int drainTo(Collection<? super E> c, int maxElements) {
		return 0;
	}

}
