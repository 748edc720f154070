/*
 * Hands out one JdkLog per key, creating it on the first request and returning the cached instance
 * after that. release empties the cache, so later calls build new instances.
 */
package com.norrolix.common.log;

import java.util.Hashtable;

public class JdkLogFactory extends LogFactory {
	private Hashtable<Object, Log> instances = new Hashtable<Object, Log>();

	public Log getInstance(Class<?> clazz) throws LogConfigurationException {
		Log instance = instances.get(clazz);
		if (instance != null) {
			return instance;
		}
		// The cache key is the Class object, not its name, so getInstance(clazz.getName()) creates
		// a separate instance.
		instance = new JdkLog(clazz.getName());
		instances.put(clazz, instance);
		return instance;
	}

	public Log getInstance(String name) throws LogConfigurationException {
		Log instance = instances.get(name);
		if (instance != null) {
			return instance;
		}
		instance = new JdkLog(name);
		instances.put(name, instance);
		return instance;
	}

	public void release() {
		instances.clear();
	}
}
