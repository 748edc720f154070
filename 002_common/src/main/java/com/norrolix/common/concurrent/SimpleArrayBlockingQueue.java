/*
 * A fixed-size ring buffer in an AtomicReferenceArray, addressed by two counters that only grow:
 * writes go to slot putCount % capacity and reads come from takeCount % capacity. The difference
 * between the counters is the number of queued elements, so size, isEmpty, offer and
 * remainingCapacity all work from it. put and take wait without locks, using a yield-then-sleep
 * back-off. The interrupted flag lets another thread make waiting put and take calls throw.
 */
package com.norrolix.common.concurrent;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 简单阻塞队列。
 * 该队列可以中途强制停止，不再继续取数据。
 */
@SuppressWarnings("unused")
public final class SimpleArrayBlockingQueue<E> implements BlockingQueue<E> {

	/**
	 * Slot count, and also the largest gap allowed between putCount and takeCount.
	 */
	private int capacity;
	
	/**
	 * Total elements ever inserted or removed; neither counter wraps back to the slot range, the
	 * modulo does that.
	 */
	private volatile long putCount;
	private volatile long takeCount;

	private AtomicReferenceArray<E> buffer;
	
	/**
	 * Volatile so a put or take that is waiting in another thread sees interrupt() on its next
	 * loop pass.
	 */
	private volatile boolean interrupted;

	public SimpleArrayBlockingQueue(int capacity) {
		this.capacity = capacity;
		buffer = new AtomicReferenceArray<E>(capacity);
	}
	@Override
	public E remove() {
		return null;
	}

	@Override
	public E poll() {
		// Equal counters mean every inserted element has been taken.
		if (takeCount >= putCount) {
			return null;
		}
		// Example: capacity 5 and takeCount 7 read slot 2. The slot is read before takeCount
		// moves, so a producer cannot reuse it while it is still being read.
		E result = buffer.get((int) (takeCount % capacity));
		takeCount++;
		return result;
	}

	@Override
	public E element() {
		return null;
	}

	@Override
	public E peek() {
		// Reads the same slot poll would, but leaves takeCount alone.
		if (takeCount >= putCount) {
			return null;
		}
		E result = buffer.get((int) (takeCount % capacity));
		return result;
	}

	@Override
	public int size() {
		// The counters are longs, so their difference is narrowed to int here.
		return (int) (putCount - takeCount);
	}

	@Override
	public boolean isEmpty() {
		return putCount <= takeCount;
	}

	@Override
	public Iterator<E> iterator() {
		return null;
	}

	@Override
	public Object[] toArray() {
		return null;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return null;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return false;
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
		return false;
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

		// Full once capacity elements are outstanding, e.g. putCount 12 and takeCount 7 with
		// capacity 5.
		if (putCount - takeCount >= capacity) {
			return false;
		}
		// The slot is filled before putCount grows, so a consumer only sees the new count once the
		// element is in place.
		buffer.set((int) (putCount % capacity), e);
		putCount++;
		return true;
	}

	@Override
	public void put(E e) throws InterruptedException {
		int waitCount = 0;
		// n keeps putCount from entry while takeCount is read again on each pass. Back-off: 5000
		// yields, then nine 1 ms sleeps (waitCount 5000 through 45000), then 10 ms sleeps with no
		// limit.
		for (long n = putCount; n - takeCount >= capacity;) {
			if (interrupted) {
				throw new InterruptedException("Queue is interrupted");
			}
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
		buffer.set((int) (putCount % capacity), e);
		putCount++;
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
		return false;
	}

	@Override
	public E take() throws InterruptedException {

		// n keeps takeCount from entry; the loop reads putCount again on each pass until the
		// producer has gone past n.
		int waitCount = 0;
		// Same back-off as put: yields, then 1 ms sleeps, then 10 ms sleeps.
		for (long n = takeCount; n >= putCount;) {
			if (interrupted) {
				throw new InterruptedException("Queue is interrupted");
			}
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
		// Read before the increment for the same reason as in poll.
		E result = buffer.get((int) (takeCount % capacity));
		takeCount++;
		return result;
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		return null;
	}

	@Override
	public int remainingCapacity() {
		// Example: capacity 5 with 3 outstanding gives 2; results at or below zero are returned as
		// 0.
		long bufferCount = putCount - takeCount;
		long remainingCount = capacity - bufferCount;
		if (remainingCount <= 0L) {
			return 0;
		}
		return (int) remainingCount;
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
	
	/**
	 * 强制中断queue，之后仍在等待的put/take都将抛出InterruptedException
	 */
	public void interrupt(){
		// Nothing resets the flag, and offer and poll never check it.
		interrupted=true;
	}

}
