/*
 * Registry of one CacheUpdateThread per session key, with CONFIG as the settings that every worker
 * and the session check read. addUpdateThread registers the session in SessionCenter and starts a
 * worker when none is active for the key. updateCache wakes a worker early, and
 * updateCacheUpdateThreads stops the workers whose keys are missing from the current session list.
 */
package com.norrolix.common.sql.assistant.prompt.cache.update;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.util.StringUtil;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 更新缓存线程管理
 *
 */
public class CacheUpdateThreads {

	/**
	 * 线程集合
	 */
	private static ConcurrentHashMap<String, CacheUpdateThread> CACHE_THREAD_MAP = new ConcurrentHashMap<String, CacheUpdateThread>();
	
	/**
	 * Public and mutable; calling reset or replacing it changes the intervals for running threads
	 * on their next read.
	 */
	public static CacheUpdateConfig CONFIG = new CacheUpdateConfig();

	/**
	 * Returns null for a null session or for a key with no registered worker.
	 */
	public static QueryConfig getQueryConfig(Session session) {
		String sessionKey = SessionCenter.getSessionKey(session);
		if(StringUtil.isEmpty(sessionKey)) {
			return null;
		}
		CacheUpdateThread cacheUpdateThread = CACHE_THREAD_MAP.get(sessionKey);
		if(cacheUpdateThread == null) {
			return null;
		}
		return cacheUpdateThread.getQueryConfig();
	}

	public static void addUpdateThread(QueryConfig queryConfig) {
		// 清除已失效的缓存线程
		clearCacheUpdateThreads();
		
		String sessionKey = queryConfig.getSessionKey();
		if(StringUtil.isEmpty(sessionKey)) {
			return ;
		}
		CacheUpdateThread oldThread = CACHE_THREAD_MAP.get(sessionKey);
		// A stopped worker still registered is joined before removal. If this thread is
		// interrupted while waiting, it restores its interrupt flag and returns without starting a
		// worker. remove(key, oldThread) drops the entry only if it still maps to that worker.
		if(oldThread != null && oldThread.isStop()) {
			try {
				oldThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return ;
			}
			CACHE_THREAD_MAP.remove(sessionKey, oldThread);
		}
		// A worker that is not stopped is kept, so repeated calls start no second thread. The
		// session is registered before the thread starts, so the worker's first isExist check
		// finds it; if registration fails, the worker stops itself.
		if(!CACHE_THREAD_MAP.containsKey(sessionKey)){
			SessionCenter.updateSession(queryConfig.getEditorSession());
			CacheUpdateThread thread = new CacheUpdateThread(queryConfig);  
			CACHE_THREAD_MAP.put(sessionKey, thread);      
			thread.start();
		}
	}
	
	private static void clearCacheUpdateThreads() {
		Enumeration<String> keys = CACHE_THREAD_MAP.keys();
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			CacheUpdateThread cacheUpdateThread = CACHE_THREAD_MAP.get(key);
			if(cacheUpdateThread == null) {
				continue ;
			}
			// Only workers that are both stopped and finished are dropped.
			if(cacheUpdateThread.isStop() && !cacheUpdateThread.isAlive()) {
				CACHE_THREAD_MAP.remove(key);
			}
		}
	}

	public static long getLastUpdateEndTime(Session session) {
		String sessionKey = SessionCenter.getSessionKey(session);
		// A null session gives the key "", which has no entry, so 0 is returned.
		CacheUpdateThread cacheUpdateThread = CACHE_THREAD_MAP.get(sessionKey);
		if(cacheUpdateThread == null) {
			return 0;
		}
		return cacheUpdateThread.getLastUpdateEndTime();
	}
	
	/**
	 * 开始更新缓存
	 * @param session
	 * @return
	 */
	public static boolean updateCache(Session session) {
		return updateCache(SessionCenter.getSessionKey(session));
	}
	
	/**
	 * 开始更新缓存
	 * @param sessionKey
	 * @return
	 */
	public static boolean updateCache(String sessionKey) {
		CacheUpdateThread thread = CACHE_THREAD_MAP.get(sessionKey);
		if(thread == null) {
			return false;
		}
		// Only sets the flag; the worker sees it within one 100 ms wait step and runs a round,
		// which still refreshes only if the status changed.
		thread.setUpdate(true);
		return true;
	}
	
	/**
	 * 更新缓存线程，排查掉不在session中的连接
	 * @param sessions
	 */
	public static void updateCacheUpdateThreads(List<Session> sessions) {
		Set<String> keySet = new HashSet<String>();
		// A null list stops every worker, and so does a list whose sessions all give empty keys.
		if(sessions != null) {
			String sessionKey;
			for (int i = 0; i < sessions.size(); i++) {
				sessionKey = SessionCenter.getSessionKey(sessions.get(i));
				if(!StringUtil.isEmpty(sessionKey)) {
					keySet.add(sessionKey);
				}
			}
		}
		// 删除不存在的缓存
		Enumeration<String> keys = CACHE_THREAD_MAP.keys();
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			if(keySet.contains(key)) {
				continue;
			}
			// The thread is stopped but stays in the map until it has exited, so addUpdateThread
			// waits for it before creating a new thread for the key.
			CacheUpdateThread cacheUpdateThread = CACHE_THREAD_MAP.get(key);
			if(cacheUpdateThread == null) {
				continue ;
			}
			cacheUpdateThread.setStop(true);
		}
	}
	
	
	
}
