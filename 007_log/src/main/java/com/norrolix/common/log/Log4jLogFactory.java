/*
 * Hands out one Log4JLog per key, so repeated requests for the same key share one instance. A
 * Class and its name string are separate keys, so each gets its own instance. release empties the
 * cache, and later calls build new instances.
 */
package com.norrolix.common.log;

import java.util.Hashtable;

class Log4jLogFactory extends LogFactory {
	private Hashtable<Object, Log> instances = new Hashtable<Object, Log>();

	public final Log getInstance(Class<?> clazz) throws LogConfigurationException {
		Log instance = instances.get(clazz);
		if (instance != null) {
			return instance;
		}
		instance = new Log4JLog(clazz.getName());
		instances.put(clazz, instance);
		return instance;
	}

	public final Log getInstance(String name) throws LogConfigurationException {
		Log instance = instances.get(name);
		if (instance != null) {
			return instance;
		}
		instance = new Log4JLog(name);
		instances.put(name, instance);
		return instance;
	}

	public final void release() {
		instances.clear();
	}
}
