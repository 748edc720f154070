package com.norrolix.common.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 标识生成器
 */
public class IdGenerator {

	/**
	 * Shared by all threads. incrementAndGet gives each caller a distinct value, and the count
	 * starts again at 1 in a new JVM.
	 */
	private static final AtomicLong SEQUENCE = new AtomicLong();

	/**
	 * A random unique id of 32 hex digits, safe to use in file names.
	 */
	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A number unique within this JVM, counting up from 1.
	 */
	public static long getId() {
		return SEQUENCE.incrementAndGet();
	}
}
