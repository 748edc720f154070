/*
 * Adds the current millisecond time to a shared counter that starts at 1 and rises by one on each
 * call.
 */
package com.norrolix.common.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdCreator {
	private static  AtomicLong next = new AtomicLong(1); 
	
	public static long createId(){
		return System.currentTimeMillis() + next.getAndIncrement();
	}
}
