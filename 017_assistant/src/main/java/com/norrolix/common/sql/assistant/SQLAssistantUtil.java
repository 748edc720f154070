/*
 * Static entry point for the SQL assistant. Prompt requests go to PromptUtil, and all cache-thread
 * work goes to CacheUpdateThreads: registering a query config, refreshing or dropping sessions,
 * reading the last update time, and changing timing settings. This class holds no state of its
 * own; the shared state lives in those classes. waitLoadPromptsCache combines registering a config
 * with waiting for its session's first cache load.
 */
package com.norrolix.common.sql.assistant;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;
import com.norrolix.common.sql.assistant.prompt.cache.update.CacheUpdateThreads;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.PromptsInfo;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class SQLAssistantUtil {

	/**
	 * Full form that the shorter overloads fall back to. They fill in an empty query id, an empty
	 * statement separator or a null prompt list for whatever they omit.
	 */
	public static PromptsInfo doPrompts(QueryConfig queryConfig, String queryId, String typedString, String sqlSplit, int caretPosition, List<Prompt> sqlPrompts) {
		return PromptUtil.doPrompts(queryConfig, queryId, typedString, sqlSplit, caretPosition, sqlPrompts);
	}
	
	public static PromptsInfo doPrompts(QueryConfig queryConfig, String queryId, String typedString, String sqlSplit, int caretPosition) {
		return doPrompts(queryConfig, queryId, typedString, sqlSplit, caretPosition, null);
	}
	
	public static PromptsInfo doPrompts(QueryConfig queryConfig, String typedString, String sqlSplit, int caretPosition, List<Prompt> sqlPrompts) {
		return doPrompts(queryConfig, "", typedString, sqlSplit, caretPosition, sqlPrompts);
	}
	
	public static PromptsInfo doPrompts(QueryConfig queryConfig, String queryId, String typedString, int caretPosition) {
		return doPrompts(queryConfig, queryId, typedString, "", caretPosition, null);
	}
	
	public static void updatePromptThreads(List<Session> removeSessionList) {
		CacheUpdateThreads.updateCacheUpdateThreads(removeSessionList);
	}
	
	public static boolean updatePromptCache(Session session) {
		return CacheUpdateThreads.updateCache(session);
	}
	
	/**
	 * Hands the map to the shared CONFIG, whose current values getCacheUpdateConfigProp reads
	 * back.
	 */
	public static void setCacheUpdateConfigProps(Map<String, Integer> props) {
		CacheUpdateThreads.CONFIG.reset(props);
	}
	
	public static int getCacheUpdateConfigProp(String prop) {
		return getCacheUpdateConfigProp(prop, false);
	}
	
	/**
	 * Property names match case-insensitively. With defaultVal true, the built-in default replaces
	 * the live CONFIG value: sessionAliveTime gives 30 * 60 = 1800 and updatePromptsInterval gives
	 * 100.
	 */
	public static int getCacheUpdateConfigProp(String prop, boolean defaultVal) {
		if(StringUtil.equalsIgnoreCase(prop, "sessionAliveTime")) {
			if(defaultVal) {
				return 30 * 60;
			} else {
				return CacheUpdateThreads.CONFIG.getSessionAliveTime();
			}
		} else if(StringUtil.equalsIgnoreCase(prop, "updatePromptsInterval")) {
			if(defaultVal) {
				return 100;
			} else {
				return CacheUpdateThreads.CONFIG.getUpdatePromptsInterval();
			}
		} else {
			// Any other name yields 0, whatever defaultVal is.
			return 0;
		}
	}
	
	public static void addUpdatePromptThread(QueryConfig queryConfig) {
		CacheUpdateThreads.addUpdateThread(queryConfig);
	}
	
	public static QueryConfig getQueryConfig(Session session) {
		return CacheUpdateThreads.getQueryConfig(session);
	}
	
	public static long getLastPromptsUpdateTime(Session session) {
		return CacheUpdateThreads.getLastUpdateEndTime(session);
	}
	
	/**
	 * Blocks the calling thread until the editor session's prompt cache has finished its first
	 * load, meaning a last update end time above zero, polling every 100 ms; it returns as well when
	 * the session is not (or no longer) registered, e.g. because it could not connect. Any
	 * Throwable, including one from registering the thread, is printed and the method returns
	 * without waiting.
	 */
	public static void waitLoadPromptsCache(QueryConfig queryConfig) {
		try {
			// Registering before polling gives the loop an update whose end time it can wait for.
			addUpdatePromptThread(queryConfig);
			
			while(true) {
				long lastUpdateEndTime = getLastPromptsUpdateTime(queryConfig.getEditorSession());
				if(lastUpdateEndTime > 0 || !SessionCenter.isExist(queryConfig.getEditorSession())) {
					break;
				} else {
					MiscUtil.sleep(100L);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
