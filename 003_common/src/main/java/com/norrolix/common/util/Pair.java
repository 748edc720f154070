/*
 * Holds one key and one value set at construction; there are no setters and no equals or hashCode
 * override.
 */
package com.norrolix.common.util;

import java.io.Serializable;

/**
 * 键值对
 */
public class Pair<K, V> implements Serializable {

	private static final long serialVersionUID = 2890365232452354719L;

	private K key;

	private V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	/**
	 * "key=value", e.g. used as a script argument.
	 */
	@Override
	public String toString() {
		// A null key or value shows up as the text "null".
		return key + "=" + value;
	}
}
