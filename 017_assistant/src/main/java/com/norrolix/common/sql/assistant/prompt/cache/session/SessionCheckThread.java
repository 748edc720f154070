/*
 * A daemon thread calls SessionCenter.checkSession every five seconds with the configured idle
 * limit, swallowing any error so the loop runs for the life of the JVM.
 */
package com.norrolix.common.sql.assistant.prompt.cache.session;

import com.norrolix.common.sql.assistant.prompt.cache.update.CacheUpdateThreads;
import com.norrolix.common.util.MiscUtil;

/**
 * 会话检查线程
 *
 */
public class SessionCheckThread extends Thread{

	protected SessionCheckThread(){
		setDaemon(true);
		setName("SQL-PROMPT-SESSION-CHECK-THREAD");
	}

	@Override
	public void run() {
		for(;;){
			MiscUtil.sleep(5000);
			
			try{
				SessionCenter.checkSession(CacheUpdateThreads.CONFIG.getSessionAliveTime());
			}
			catch(Throwable e){
			}
		}
	}
}
