package com.norrolix.common.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map in access order that drops the least recently used entry once it holds more than max
 * entries. Not synchronized.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -3700466745992492679L;

	private final int max;

	public LRUMap(int max) {
		// The true flag keeps access order, so a get moves the entry to the end and the eldest is
		// the least recently used.
		super(16, 0.75f, true);
		this.max = max;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after every put; with max 0 or less, each new entry is dropped at once.
		return size() > max;
	}
}
