/*
 * A FutureTask that carries the key it loads for, plus a subclass hook, cancle. Cache.CancleTask
 * calls that hook before cancel(true) when a task runs past its extra wait.
 */
package com.norrolix.common.sql.assistant.prompt.cache.data;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class CacheTask<T> extends FutureTask<T> {
	protected CacheKey key;
	protected Callable<T> callable =null;
	public CacheTask(CacheKey key,Callable<T> callable) {
		super(callable);
		this.key = key;
        this.callable =callable;
	}
	
	public abstract void cancle();
	
	public CacheKey getKey() {
		return this.key;
	}
}
