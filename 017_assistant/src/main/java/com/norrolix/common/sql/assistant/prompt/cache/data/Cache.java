/*
 * Keeps loaded values in a size-bounded, access-ordered map keyed by each CacheKey's generated
 * string, with a timestamp per entry. get returns the stored value. When the key asks for updates
 * and the value is missing or older than validTime, get runs the subclass task from createNewTask
 * on the thread pool. It then waits up to getTimeout for async keys or syncGetTimeout otherwise,
 * and stores any non-null result. For an async key whose wait fails, a CancleTask waits again and
 * then cancels the task. Reads and writes of the map go through synchronized blocks on the map.
 */
package com.norrolix.common.sql.assistant.prompt.cache.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class Cache<T> {
	private LinkedHashMap<String, CacheItem> caches;
	private int validTime = 5000;
	private int getTimeout = 200;
	private int syncGetTimeout = 1000 * 60 * 10;
	private int taskTimeout = 5000;
	private ExecutorService threadPool;
	private int maxSize;
	private int maxValidTime;
	protected long lastUpdateStartTime;
	protected long lastUpdateEndTime;

	public abstract CacheTask<T> createNewTask(CacheKey key);

	/**
	 * @param name
	 * @param maxSize: 该参数用来控制缓存对象个数的上限
	 * @param maxValidTime：该参数用来控制缓存可用时间上限， 秒-为单位，小于等于0时表示没有上限
	 */
	public Cache(String name, int maxSize, int maxValidTime) {
		this.maxSize = maxSize;
		this.maxValidTime = maxValidTime;
		// Access order true makes each get move its entry to the tail, so "eldest" is the least
		// recently read or written entry. removeEldestEntry runs after every put and can drop at
		// most that one entry.
		this.caches = new LinkedHashMap<String, CacheItem>(maxSize, 0.75f, true) {
			// remove old entry when the size of cache is larger than limit.
			private static final long serialVersionUID = 2500666969263192694L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
				if (size() > maxSize) {
					return true;
				}
				// With a positive maxValidTime, the update-time check below is never reached.
				if (maxValidTime > 0) {
					// Timestamps are milliseconds, so dividing by 1000 gives whole seconds. For
					// example, an entry 259201 seconds old with maxValidTime 259200 is dropped.
					if (Math.abs((System.currentTimeMillis() - eldest.getValue().ts) / 1000) > maxValidTime) {
						return true;
					}
					return false;
				}
				// Both update times must be set. Then an eldest entry stored before the last
				// update started is dropped.
				if (lastUpdateStartTime > 0 && lastUpdateEndTime > 0) {
					if (lastUpdateStartTime > eldest.getValue().ts) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		threadPool = Executors.newCachedThreadPool();
	}

	public T get(final CacheKey key) {
		CacheItem cacheItem = null;
		synchronized (this.caches) {
			cacheItem = this.caches.get(key.generateKey());
		}
		T cacheValue = cacheItem != null ? cacheItem.obj : null;

		T reloadValue = null;
		// Keys that don't ask for updates only read, so a miss returns null and nothing is loaded.
		if (!key.isDoUpdateCache()) {
			return cacheValue;
		}
		boolean reload = false;
		long currentTime = System.currentTimeMillis();
		if (null == cacheValue) {
			reload = true;
		} else if (currentTime - cacheItem.ts > this.validTime) {
			reload = true;
			cacheItem.ts = currentTime;  //此处并不能标记已经更新, 而应该在下次更新结束时赋值
		}
		if (reload) {
			CacheTask<T> task = this.createNewTask(key);
			threadPool.submit(task);
			try {
				// Async keys wait 200 ms and others wait 600000 ms. A timeout, a failure inside
				// the task or an interrupt lands in the catch.
				reloadValue = task.get(key.isAsync() ? getTimeout : syncGetTimeout, TimeUnit.MILLISECONDS);
				if (null != reloadValue) {
					// Stored under the key the task carries, which the subclass sets when it
					// builds the task.
					this.put(task.getKey(), reloadValue);
				}
			} catch (Throwable e) {
				if (key.isAsync()) {
					// Only async keys get a follow-up. A sync key's failure just falls back to the
					// cached value.
					threadPool.submit(new CancleTask(task, taskTimeout));
				}
			}
		}
		// If the reload gave nothing, the older cached value, or null on a miss, is returned.
		return (null == reloadValue ? cacheValue : reloadValue);
	}

	public void stop() {
		threadPool.shutdown();
	}

	public void put(CacheKey key, T obj) {
		synchronized (this.caches) {
			this.caches.put(key.generateKey(), new CacheItem(obj, System.currentTimeMillis()));
		}
	}

	public void remove(String key) {
		synchronized (this.caches) {
			this.caches.remove(key);
		}
	}

	/**
	 * Copies the keys into a new list, so callers can remove entries while iterating over it.
	 */
	protected List<String> getCacheKeys() {
		return new ArrayList<String>(this.caches.keySet());
	}

	class CacheItem {
		T obj;
		long ts;

		public CacheItem(T obj, long ts) {
			this.obj = obj;
			this.ts = ts;
		}
	}

	/**
	 * Waits up to timeout more milliseconds for the same task and stores a non-null result. If
	 * that wait fails, it calls the subclass cancle hook and then cancel(true), which interrupts
	 * the running thread.
	 */
	class CancleTask implements Runnable {
		private CacheTask<T> executeTask;
		private long timeout;

		CancleTask(CacheTask<T> executeTask, long timeout) {
			this.executeTask = executeTask;
			this.timeout = timeout;
		}

		@Override
		public void run() {
			try {
				T newValue = this.executeTask.get(this.timeout, TimeUnit.MILLISECONDS);
				if (null != newValue) {
					Cache.this.put(this.executeTask.getKey(), newValue);
				}
			} catch (Throwable e) {
				this.executeTask.cancle();
				this.executeTask.cancel(true);
			}
		}
	}

}
