/*
 * Static helpers that wrap blocking, closing and aborting calls and swallow their checked
 * exceptions, so that callers need no try blocks. It also provides a retry loop that has a time
 * budget, a poll that waits for a thread to end, and a deep copy made by serializing an object and
 * reading it back.
 */
package com.norrolix.common.util;

import com.norrolix.common.cutil.CMiscUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class MiscUtil extends CMiscUtil{ 
	
	/**
	 * Sleep time is added only after each failure, and the running time of execute is not counted.
	 * With interval 100 and maxTime 250, the third failure brings time to 300 and a new Exception
	 * is thrown, so the last Throwable is discarded.
	 */
	public static void repeatExecute(ThrowableExecute ee, int interval, int maxTime) throws Throwable {
		int time = 0;
		while(true) {
			try {
				ee.execute();
				break;
			}catch(Throwable e) {
				sleep(interval);
				time+=interval;
			}
			if(time > maxTime) {
				throw new Exception("执行超时!");
			}
		}
	}
	
	public static void close(Closeable obj) {
		try {
			obj.close();
		} catch (Exception e) {
			//a quiet exception because in close method.
		}
	}
	
	public static void close(AutoCloseable obj) {
		try {
			obj.close();
		} catch (Exception e) {
			//a quiet exception because in close method.
		}
	}
	
	public static void abort(HttpPost post) {
		try {
			post.abort();
		}catch(Exception e) {}
	}
	
	public static void abort(HttpGet get) {
		try {
			get.abort();
		}catch(Exception e) {}
	}
	
	/**
	 * Returns the InterruptedException instead of throwing it, and returns null when the full
	 * sleep completes.
	 */
	public static Exception sleep(long millis) {
		try {
			Thread.sleep(millis);
			return null;
		} catch (InterruptedException e) {
			return e;
		}
	}
	
	/**
	 * Object.wait needs the monitor, so the method takes it here. An interrupt ends the wait
	 * silently, and the caller cannot tell it from a notify.
	 */
	public static void wait(Object obj) {
		try {
			synchronized(obj) {
				obj.wait();
			}
		}catch(InterruptedException e) {}
	}
	
	public static void wait(Object obj,long timeout) {
		try {
			synchronized(obj) {
				obj.wait(timeout);
			}
		}catch(InterruptedException e) {}
	}
	
	public static void wait(Object obj,long timeout,int nanos) {
		try {
			synchronized(obj) {
				obj.wait(timeout, nanos);
			}
		}catch(InterruptedException e) {}
	}
	
	public static void notify(Object obj) {
		synchronized(obj) {
			obj.notify();
		}
	}
	
	public static void notifyAll(Object obj) {
		synchronized(obj) {
			obj.notifyAll();
		}
	}
	
	public static void await(CyclicBarrier barrier) {
		try {
			barrier.await();
		} catch (InterruptedException | BrokenBarrierException e) {}
	}
	
	public static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Returns null if the thread is interrupted before an element arrives.
	 */
	public static <T> T take(LinkedBlockingQueue<T> queue) {
		T data = null;
		try {
			data = queue.take();
		} catch (InterruptedException e1) {}
		return data;
	}

	/**
	 * If the thread is interrupted while the queue is full, data is not added and the call returns
	 * normally.
	 */
	public static <T> void put(LinkedBlockingQueue<T> queue,T data) {
		try {
			queue.put(data);
		} catch (InterruptedException e) {}
	}

	/**
	 * A null thread counts as already dead. Polling happens every 100 ms. With millis 250, the
	 * thread is checked three times, and false comes back after about 300 ms of sleep. A value of
	 * zero or less still gets one check.
	 */
	public static boolean waitThreadDead(Thread t,long millis) {
		if(t == null) {
			return true;
		}
		do {
			if(!t.isAlive()) {
				return true;
			}
			millis-=100;
			MiscUtil.sleep(100);
		}while(millis > 0);
		return false;
	}
	
	/**
	 * 对象深拷贝
	 */
	public static Object deepClone(Serializable o) throws Exception { 
		// The whole object graph must be Serializable; otherwise writeObject throws and the
		// exception reaches the caller.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo =new ObjectOutputStream(bo);
		oo.writeObject(o);  
		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
		ObjectInputStream oi =new ObjectInputStream(bi); 
		return(oi.readObject());
	}
}
