/*
 * Keeps one shared, connected Session per host-port-user key in two concurrent maps, one holding
 * the session and one its last-use time. A key counts as live only when both maps hold it, and the
 * paths that find a session without a time remove and close it. Callers register sessions through
 * updateSession and refresh them through updateLastTime. SessionCheckThread, started when the
 * class is first initialized, calls checkSession every five seconds to drop idle entries. Closing
 * a session also clears the DBPromptCache entries filed under its key.
 */
package com.norrolix.common.sql.assistant.prompt.cache.session;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.assistant.prompt.cache.data.DBPromptCache;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话中心
 */
public class SessionCenter {

	/**
	 * 会话集合及会话最后查询时间
	 */
	private static final ConcurrentHashMap<String, Session> SESSION_KEY_MAP = new ConcurrentHashMap<String, Session>();
	/**
	 * Values are System.currentTimeMillis() stamps; checkSession compares their age in whole
	 * seconds against the configured limit.
	 */
	private static final ConcurrentHashMap<String, Long> SESSION_LAST_TIME_MAP = new ConcurrentHashMap<String, Long>();
	private static SessionCheckThread sessionCheckThread = new SessionCheckThread();
	
	static{
		// The static initializer starts the check thread the first time this class is initialized,
		// so no caller has to start it.
		sessionCheckThread.start();
	}
	
	/**
	 * 获取会话的上次查询时间
	 * @param sessionKey
	 * @return
	 */
	public static long getLastTime(String sessionKey) {
		// A key without a recorded time is treated as stale: any session under it is removed and
		// closed, and 0 is returned, the same as for an unknown key.
		if(!SESSION_LAST_TIME_MAP.containsKey(sessionKey)){
			Session oldSession = SESSION_KEY_MAP.remove(sessionKey);
			closeSession(oldSession);
			return 0;
		}
		return SESSION_LAST_TIME_MAP.get(sessionKey);
	}

	/**
	 * 通过key获取会话
	 * @param sessionKey
	 * @return
	 */
	public static Session getSession(String sessionKey) {
		// Returns null for unknown keys. A known but disconnected session is reconnected in place
		// and its time refreshed; a connected session's time is not touched here.
		if(!SESSION_KEY_MAP.containsKey(sessionKey)){
			return null;
		}
		Session session = SESSION_KEY_MAP.get(sessionKey);
		// 会话已经失效，重构连接，更新最后获取时间
		if(!session.isConnect()){
			session.connect();
			SESSION_LAST_TIME_MAP.put(sessionKey, System.currentTimeMillis());
		}
		return session;
	}
	
	/**
	 * 判断会话是否存在
	 * @param session
	 * @return
	 */
	public static boolean isExist(Session session) {
		String sessionKey = getSessionKey(session);
		return isExist(sessionKey);
	}
	
	/**
	 * 判断会话是否存在
	 * @param sessionKey
	 * @return
	 */
	public static boolean isExist(String sessionKey) {
		// Both maps must hold the key, so a session present only in SESSION_KEY_MAP reads as
		// absent.
		if(SESSION_KEY_MAP.containsKey(sessionKey) && SESSION_LAST_TIME_MAP.containsKey(sessionKey)){
			return true;
		}
		return false;
	}
	
	/**
	 * 删除会话
	 * @param sessionKey
	 */
	public static void removeSession(String sessionKey) {
		SESSION_LAST_TIME_MAP.remove(sessionKey);
		// For an unknown key closeSession gets null, whose key is empty, so no cache entries are
		// cleared.
		Session oldSession = SESSION_KEY_MAP.remove(sessionKey);
		closeSession(oldSession);
	}
	
	/**
	 * 删除会话
	 * @param session
	 */
	public static void removeSession(Session session) {
		String sessionKey = getSessionKey(session);
		// A null session gives an empty key, so nothing is removed.
		if(StringUtil.isEmpty(sessionKey)) {
			return ;
		}
		
		removeSession(sessionKey);
	}
	
	/**
	 * 更新会话最后访问时间
	 * @param session
	 */
	public static void updateLastTime(Session session) {
		String sessionKey = getSessionKey(session);
		if(StringUtil.isEmpty(sessionKey)) {
			return ;
		}
		// Only keys that already have a time are refreshed; a session without one is removed and
		// closed rather than revived, leaving the creation of entries to updateSession.
		if(!SESSION_LAST_TIME_MAP.containsKey(sessionKey)){
			Session oldSession = SESSION_KEY_MAP.remove(sessionKey);
			closeSession(oldSession);
			return ;
		}
		SESSION_LAST_TIME_MAP.put(sessionKey, System.currentTimeMillis());
	}

	/**
	 * 更新会话
	 * @param session
	 */
	public static void updateSession(Session session) {
		try{
			String sessionKey = getSessionKey(session);
			if(StringUtil.isEmpty(sessionKey)) {
				return ;
			}
			Session oldSession = SESSION_KEY_MAP.get(sessionKey);
			// On first sight of a key, a new Session is built from the given one with
			// reset(session,true,false) and stored, so the map holds its own object rather than
			// the caller's.
			if(oldSession == null){
				Session newSession = new Session();
				newSession.reset(session,true,false);
				// connect runs before either put, so if it throws, the key is not registered and
				// the catch below swallows the error.
				newSession.connect();
				SESSION_KEY_MAP.put(sessionKey, newSession);
				SESSION_LAST_TIME_MAP.put(sessionKey, System.currentTimeMillis());
			}
			// 会话已经失效，重构连接，更新最后获取时间
			else if(!oldSession.isConnect()){
				oldSession.connect();
				SESSION_LAST_TIME_MAP.put(sessionKey, System.currentTimeMillis());
			}
		}
		catch(Throwable e){
		}
	}
	
	/**
	 * 通过session获取key
	 * @param session
	 * @return
	 */
	public static String getSessionKey(Session session) {
		if(session == null){
			return "";
		}
		// The key joins host, port and user name, then turns every "_" into "|". For example, host
		// db1, port 5432 and user app give "db1|5432|app", and an "_" inside any part also becomes
		// "|".
		return new StringBuilder(String.valueOf(session.getHost())).append("_").append(session.getPort()).append("_")
				.append(session.getUserName()).toString().replace("_", "|");
	}
	
	/**
	 * 定时检查会话时间
	 * @param sessionAliveTime 超过多少秒未查询就移除会话
	 */
	public static void checkSession(int sessionAliveTime) {
		Long longObj;
		long lastTime;
		Session session;
		// 查询时间之与当前时间相差一定时长则删除该查询
		Enumeration<String> keys = SESSION_LAST_TIME_MAP.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			longObj = SESSION_LAST_TIME_MAP.get(key);
			// A null means the time vanished after enumeration; the session under the key is still
			// removed and closed.
			if(longObj == null) {
				SESSION_LAST_TIME_MAP.remove(key);
				session = SESSION_KEY_MAP.remove(key);
				closeSession(session);
				continue;
			}
			lastTime = longObj;
			// Age is truncated to whole seconds. With a limit of 1800, a session last used 1800.9
			// s ago gives 1800 and stays, while one used 1801 s ago is removed.
			if((System.currentTimeMillis() - lastTime)/1000 > sessionAliveTime){
				SESSION_LAST_TIME_MAP.remove(key);
				session = SESSION_KEY_MAP.remove(key);
				closeSession(session);
			}
		}
		// 清除最后查询时间不存在但会话存在的session
		keys = SESSION_KEY_MAP.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			if(!SESSION_LAST_TIME_MAP.containsKey(key)) {
				session = SESSION_KEY_MAP.remove(key);
				closeSession(session);
			}
		}
	}

	/**
	 * The session is closed before its key is computed; a null session yields an empty key and
	 * skips the cache clear.
	 */
	private static void closeSession(Session session) {
		MiscUtil.close(session);
		// 清除缓存
		String seesionKey = getSessionKey(session);
		if(StringUtil.isEmpty(seesionKey)) {
			return ;
		}
		DBPromptCache.getInstance().removeBySessionKey(seesionKey);
	}
	
	
}
