/*
 * Checks SimpleArrayBlockingQueue and SimpleBlockingQueue as BlockingQueues. The first test pushes
 * 2000 items through a capacity-4 queue between two threads and expects FIFO order, then checks
 * offer, peek and poll at the capacity limits. The second test checks that a take on an empty
 * queue waits without burning CPU and ends with InterruptedException after the queue's own
 * interrupt().
 */
package com.norrolix.common.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class SimpleArrayBlockingQueueTest {

    @Test
    void putAndTakeAcrossTwoThreadsKeepOrder() throws Exception {
        // Capacity 4 against 2000 items makes the producer block on a full queue and the taker on
        // an empty one many times.
        for (BlockingQueue<Integer> queue : java.util.List.<BlockingQueue<Integer>>of(
                new SimpleArrayBlockingQueue<>(4), new SimpleBlockingQueue<>(4))) {
            Thread producer = new Thread(() -> {
                try {
                    for (int i = 0; i < 2000; i++) {
                        queue.put(i);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            producer.start();
            for (int i = 0; i < 2000; i++) {
                assertEquals(i, queue.take());
            }
            // Once all 2000 items are taken, the queue is empty, so the offers below start from
            // zero.
            producer.join();
            assertTrue(queue.offer(1) && queue.offer(2) && queue.offer(3) && queue.offer(4));
            // At capacity 4, offer returns false instead of blocking.
            assertFalse(queue.offer(5));
            assertEquals(4, queue.size());
            assertEquals(1, queue.peek());
            assertEquals(1, queue.poll());
            assertEquals(3, queue.size());
        }
        // poll on an empty queue returns null at once.
        assertNull(new SimpleArrayBlockingQueue<Integer>(1).poll());
    }

    @Test
    void waitingTakeSleepsAndEndsOnInterrupt() throws Exception {
        SimpleArrayBlockingQueue<Integer> queue = new SimpleArrayBlockingQueue<>(2);
        AtomicReference<Throwable> ended = new AtomicReference<>();
        Thread taker = new Thread(() -> {
            try {
                queue.take();
            } catch (Throwable t) {
                ended.set(t);
            }
        });
        taker.start();
        // The 300 ms lets the taker reach its wait before the CPU baseline is read.
        Thread.sleep(300);
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long cpu = threads.getThreadCpuTime(taker.getId());
        Thread.sleep(700);
        long spent = threads.getThreadCpuTime(taker.getId()) - cpu;
        // A busy-waiting take would use close to the full 700 ms, so 200 ms leaves room for
        // scheduling noise only.
        assertTrue(spent < 200_000_000L, "an empty take() used " + spent / 1_000_000 + " ms of CPU in 700 ms");
        // This is the queue's interrupt(), not Thread.interrupt(). The test expects it to wake the
        // waiting take with InterruptedException.
        queue.interrupt();
        // The timeout keeps a take that never wakes from hanging the test. The assertion then
        // fails with "null".
        taker.join(2000);
        assertTrue(ended.get() instanceof InterruptedException, String.valueOf(ended.get()));
    }
}
