/*
 * Abstract key supplying the map string, reload flag and wait mode.
 */
package com.norrolix.common.sql.assistant.prompt.cache.data;

public abstract class CacheKey {
	public abstract String generateKey();
	public abstract boolean isDoUpdateCache();
	public abstract boolean isAsync();
}
