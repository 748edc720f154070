package com.norrolix.common.util;

import org.openjdk.jol.info.GraphLayout;

/**
 * Estimates the memory an object takes in this JVM, in bytes, with everything it references.
 */
public class MemoryCounter {

	/**
	 * Each object reachable from obj is counted once, however many references lead to it.
	 */
	public long estimate(Object obj) {
		return GraphLayout.parseInstance(obj).totalSize();
	}
}
