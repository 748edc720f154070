/*
 * Holds two settings, both in seconds: how long a session may go unused before SessionCenter drops
 * it, and how long a CacheUpdateThread waits between checks. CacheUpdateThreads.CONFIG is the
 * shared instance that the session check and the update threads read on each use.
 */
package com.norrolix.common.sql.assistant.prompt.cache.update;

import java.util.Map;

public class CacheUpdateConfig {

	/**
	 * 会话不操作, 上限, 超过这个上限清除会话缓存信息
	 */
	public static final String SESSION_ALIVE_TIME = "sessionAliveTime";
	
	/**
	 * 更新时间间隔
	 */
	public static final String UPDATE_PROMPTS_INTERVAL = "updatePromptsInterval";
	
	public static final int INTERVAL_DEFAULT_VALUE = 100;
	
	/**
	 * 会话上限默认值
	 */
	public static final int SESSION_ALIVE_DEFAULT_VALUE = 30 * 60;
	
	/**
	 * 会话上限
	 */
	private int sessionAliveTime = SESSION_ALIVE_DEFAULT_VALUE;
	
	/**
	 * 更新时间间隔,秒
	 */
	private int updatePromptsInterval = INTERVAL_DEFAULT_VALUE;
	
	public int getSessionAliveTime() {
		return sessionAliveTime;
	}

	public void setSessionAliveTime(int sessionAliveTime) {
		this.sessionAliveTime = sessionAliveTime;
	}

	public int getUpdatePromptsInterval() {
		return updatePromptsInterval;
	}

	public void setUpdatePromptsInterval(int updatePromptsInterval) {
		this.updatePromptsInterval = updatePromptsInterval;
	}
	
	/**
	 * A missing key leaves the current value unchanged. Values are unboxed into int fields, so a
	 * present key mapped to null throws NullPointerException.
	 */
	public void reset(Map<String, Integer> map) {
		if(map.containsKey(SESSION_ALIVE_TIME)) {
			sessionAliveTime = map.get(SESSION_ALIVE_TIME);
		}
		if(map.containsKey(UPDATE_PROMPTS_INTERVAL)) {
			updatePromptsInterval = map.get(UPDATE_PROMPTS_INTERVAL);
		}
		
	}
}
