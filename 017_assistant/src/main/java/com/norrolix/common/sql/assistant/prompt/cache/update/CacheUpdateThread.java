/*
 * One daemon thread per session key keeps the prompt cache for that connection current. Each round
 * it asks the DAO for a two-value status of the database's system objects. When either value
 * differs from the stored pair, it refreshes the cache for every database and schema prompt type
 * and reports the time window to QueryUtil. Between rounds it waits until the configured interval
 * passes or another thread sets update. Once stop is set, whether from outside or because the
 * session is gone, it removes its session from SessionCenter and ends.
 */
package com.norrolix.common.sql.assistant.prompt.cache.update;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.dao.ISQLPromptDao;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示信息更新线程
 */	
public class CacheUpdateThread extends Thread{

	/**
	 * 是否中止，默认是false
	 */
	private boolean stop;
	
	/**
	 * 是否需要更新，默认为false
	 */
	private boolean update;
	
	/**
	 * 是否打印开始和结束时间信息
	 */
	private static final boolean PRINT_USED_TIME = false;
	
	/**
	 * Starts as {0, 0}, so the first status read triggers a full refresh unless the DAO returns
	 * exactly that pair.
	 */
	private long[] lastObjectStatus = new long[2];
	
	/**
	 * 上一次更新结束的时间
	 */
	private long lastUpdateEndTime = 0L;
	
	private ISQLPromptDao sqlPromptDao = DaoFactory.getDao(ISQLPromptDao.class);
	
	/**
	 * 查询配置
	 */
	private QueryConfig queryConfig;
	
	/**
	 * 构造函数
	 * @param queryConfig
	 */
	public CacheUpdateThread(QueryConfig queryConfig){
		setDaemon(true);
		this.queryConfig = queryConfig;
		// The name holds the key after StringUtil.encrypt, not the key itself.
		setName(new StringBuilder("SQL-PROMPT-UPDATE_")
				.append(StringUtil.encrypt(queryConfig.getSessionKey())).toString());
	}

	@Override
	public void run() {
		long[] newObjectStatus;
		for(;;){
			if(stop){
				// Stopping ends by removing and closing the session for this key, which also
				// clears its DBPromptCache entries.
				SessionCenter.removeSession(queryConfig.getSessionKey());
				return;
			}
			// A session dropped by SessionCenter, for example by the idle check, becomes a stop on
			// the next pass of the loop.
			if(!SessionCenter.isExist(queryConfig.getSessionKey())) {
				stop = true;
				continue ;
			}
			/**
			 * 本轮是否执行过更新
			 * =0:未开始执行过
			 * !=0：开始执行过
			 */
			long start = 0L;
			try{
				if(queryConfig.getPromptConfig().isEnable()) {
					newObjectStatus = getSysObjectsStatus();
					// The status is stored before the refresh, so a refresh that throws is not
					// retried until the status changes again.
					if(needUpdateCache(lastObjectStatus, newObjectStatus)) {
						start = System.currentTimeMillis();
						// 更新源数据对象信息
						setLastObjectStatus(newObjectStatus);				
						// 更新缓存
						updateAllObjects(queryConfig);
					}
				}
				
				// A round that did no refresh sleeps 100 ms here, and the wait loop below still
				// applies afterwards.
				if(start == 0L) {
					// 未更新时短暂休眠
					MiscUtil.sleep(100);
				}
				
			}catch (Throwable e){
				if (PromptUtil.DEBUG) {
					e.printStackTrace();
				}
			}
			finally {
				// The finally block clears update and stamps the end time on every round, even
				// after an error, so the wait below counts from now. Only a round that began a
				// refresh reports its window to QueryUtil.
				update = false;
				lastUpdateEndTime = System.currentTimeMillis();
				// 更新缓存时间
				if (start != 0L) {
					QueryUtil.setLastUpdateTime(start, lastUpdateEndTime);
				}
			}
			// Waits in 100 ms steps until stop is set, an update is requested or the interval
			// elapses. With the default of 100, the next check comes about 100 s after the last
			// round, and config changes apply at the next step.
			while(!stop && 
					(System.currentTimeMillis() - lastUpdateEndTime) <= 1000L * CacheUpdateThreads.CONFIG.getUpdatePromptsInterval() &&
					!update) {
				MiscUtil.sleep(100);
			}
		}
	}

	private void updateAllObjects(QueryConfig queryConfig) {
		System.currentTimeMillis();
		List<PromptType> typeList = new ArrayList<PromptType>();
		// Database-level types come first, then schema-level types, and each is refreshed in turn.
		typeList.addAll(Arrays.asList(QueryUtil.getDBTypes()));
		typeList.addAll(Arrays.asList(QueryUtil.getSchemaTypes()));
		for (int i = 0; i < typeList.size(); i++) {
			updateCache(queryConfig, typeList.get(i));
		}
	}
	
	private void updateCache(QueryConfig queryConfig, PromptType type) {
		System.currentTimeMillis();
		QueryUtil.updateCache(queryConfig, type);
	}

	private void setLastObjectStatus(long[] newObjectStatus) {
		lastObjectStatus[0] = newObjectStatus[0];
		lastObjectStatus[1] = newObjectStatus[1];
	}

	/**
	 * 对象状态与上次不一致时需要更新缓存
	 * @param lastObjectStatus
	 * @param newObjectStatus
	 * @return
	 */
	private boolean needUpdateCache(long[] lastObjectStatus, long[] newObjectStatus) {
		// A change in either value, up or down, counts as a reason to refresh.
		if(newObjectStatus[0] == lastObjectStatus[0] && 
				newObjectStatus[1] == lastObjectStatus[1]) {
			return false;
		}
		return true;
	}

	private long[] getSysObjectsStatus() {
		// Sets the SessionContext current session to the shared one for this key before the query.
		// getSession reconnects it if it dropped and gives null if the key is gone.
		SessionContext.setCurrentSession(SessionCenter.getSession(queryConfig.getSessionKey()));
		return sqlPromptDao.getSysObjectsStatus(queryConfig.getPromptConfig());
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public QueryConfig getQueryConfig() {
		return queryConfig;
	}

	public void setQueryConfig(QueryConfig queryConfig) {
		this.queryConfig = queryConfig;
	}

	public long getLastUpdateEndTime() {
		return lastUpdateEndTime;
	}
	
}
