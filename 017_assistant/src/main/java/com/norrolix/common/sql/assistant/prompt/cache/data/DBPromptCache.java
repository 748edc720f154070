/*
 * Holds one shared Cache of prompt lists, capped at 1000000 entries with a three-day age limit.
 * Its loading task finds the session named by the key's session key and returns an empty list if
 * the session is absent or disconnected. Otherwise it fetches column prompts or database object
 * prompts through the DAO. A schema-less object load is also split and pre-stored: per-schema
 * lists, a public-synonym list, package procedure and function lists, and parameter lists. Later
 * keys with those parts then hit without a query. The task's cancle hook resets the session's
 * connection, and removeBySessionKey drops every entry of one session.
 */
package com.norrolix.common.sql.assistant.prompt.cache.data;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.dao.ISQLPromptDao;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.ext.AllParametersExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.BaseExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.ParameterExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.ProcedureExt;
import com.norrolix.common.sql.assistant.prompt.result.pkg.SubParameter;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 自动补全的库元数据缓存
 */
public class DBPromptCache extends Cache<List<Prompt>> {
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * In seconds: 3600 * 24 * 3 = 259200, three days.
	 */
	private final static int MAX_VALID_TIME = 3600 * 24 * 3;
	private final static int MAX_SIZE = 1000000;
	private ISQLPromptDao sqlPromptDao = DaoFactory.getDao(ISQLPromptDao.class);

	private DBPromptCache() {
		super("SQL-PROMPT-CACHE", MAX_SIZE, MAX_VALID_TIME);
	}

	/**
	 * Holder class: the instance is built on the first getInstance call, and class initialization
	 * makes that happen once.
	 */
	private static class SqlPromptCacheHandle {
		private static final DBPromptCache cache = new DBPromptCache();
	}

	public static DBPromptCache getInstance() {
		return SqlPromptCacheHandle.cache;
	}
	
	/**
	 * Stores the bounds of the last metadata update in the fields read by Cache's eviction rule.
	 */
	public void setLastUpdateTime(long lastUpdateStartTime, long lastUpdateEndTime) {
		this.lastUpdateEndTime = lastUpdateEndTime;
		this.lastUpdateStartTime = lastUpdateStartTime;
	}

	/**
	 * 该方法需要实现两个功能：
	 *     1. 创建CacheTask对象。
	 *     2. 实现CacheTask中的抽象方法,  如果要取消一个正在执行的task，我们需要重置task使用的connect
	 * @param key
	 * @return
	 */
	@Override
	public CacheTask<List<Prompt>> createNewTask(final CacheKey key) {

		final Callable<List<Prompt>> callable = new Callable<List<Prompt>>() {
			@Override
			public List<Prompt> call() throws Exception {
				// 该task要获取数据，根据需求可获取到指定db的session
				DBCacheKey cacheKey = (DBCacheKey) key;
				// A missing or disconnected session yields an empty, non-null list, which
				// Cache.get still stores as the value.
				Session session = SessionCenter.getSession(cacheKey.getQueryConfig().getSessionKey());// 根据key 获取到具体session
				if (session != null) {
					if(!session.isConnect()) {
						return new ArrayList<Prompt>();
					}
				}else {
					return new ArrayList<Prompt>();
				}
				List<Prompt> totalList = new ArrayList<Prompt>();
				try {
					// 获取数据
					List<Prompt> prompts = null;
					// Column keys read from the subquery when one is set, otherwise from the named
					// table or view.
					if (cacheKey.getPromptType() == PromptType.COLUMN) {
						// 获取表或者视图中的列数据
                        if (StringUtil.isNotEmpty(cacheKey.getSubQuery())) {
                        	prompts = getColumnsFromSubQuery(cacheKey.getQueryConfig(),cacheKey.getSubQuery(),cacheKey.getAlias());
                        }else{
                        	prompts = getColumns(cacheKey.getQueryConfig(),cacheKey.getSchema(), cacheKey.getObjName(),cacheKey.getAlias());
                        }
						totalList = prompts;
					} else {

						prompts = getDBObjects(cacheKey.getQueryConfig(),cacheKey.getSchema(), cacheKey.getPromptType());
						totalList = prompts;
						// Only a load without a schema covers many schemas, so only that result is
						// split into narrower keys.
						if (StringUtil.isEmpty(cacheKey.getSchema())) {
							spiltPromptsBySchemaName(totalList, (DBCacheKey) key);
						}
					}
				} catch (Throwable ignore) {
					log.debug(ignore.getMessage(),ignore);		
				}
				return totalList;
			}
		};

		// cancle looks the session up again by the key's session key. It does nothing when there
		// is no session or it is disconnected.
		CacheTask<List<Prompt>> cacheTask = new CacheTask<List<Prompt>>(key, callable) {
			@Override
			public void cancle() {
				Session session;
				DBCacheKey dbKey = (DBCacheKey) this.key;
				session = SessionCenter.getSession(dbKey.getQueryConfig().getSessionKey());
				if (session != null) {
					if(!session.isConnect()) {
						return;
					}
				}else {
					return;
				}
				// Invokes a method named reset on the connection by reflection, which per the
				// comment above stops the connection the task is using.
				ReflectUtil.executeMethod(session.getConnection(),"reset");
			}
		};
		return cacheTask;
	}

	

	/**
	 * Groups prompts by parent name as schema. Prompts with an empty parent name are kept only
	 * when their type is PUBLIC_SYNONYM; other such prompts are dropped.
	 */
	private void spiltPromptsBySchemaName(List<Prompt> totalList, DBCacheKey pkey) {
		// 根据SchemaName将数据分类
		Map<String, List<Prompt>> schObjMap = new HashMap<String, List<Prompt>>();
		List<Prompt> publicSynonymPrompts = new ArrayList<Prompt>();
		for (int i = 0; i < totalList.size(); i++) {
			Prompt prompt = totalList.get(i);
			String parentName = prompt.getParentName();
			if (StringUtil.isEmpty(parentName)) {
				if (prompt.getType() == PromptType.PUBLIC_SYNONYM) {
					publicSynonymPrompts.add(prompt);
				}
			} else {
				List<Prompt> tmpList = schObjMap.get(parentName);
				if (tmpList == null) {
					tmpList = new ArrayList<Prompt>();
					schObjMap.put(parentName, tmpList);
				}
				tmpList.add(prompt);
			}
		}
		
        //先put公共同义词组
		if (publicSynonymPrompts.size() > 0) {
			// The public-synonym list goes under an all-empty key with the synonym flag true, so
			// it does not collide with the empty-schema key being loaded.
			DBCacheKey tmpKey = new DBCacheKey(pkey.getQueryConfig(), pkey.getPromptType(), null, null,null,null,null, true);
			this.put(tmpKey, publicSynonymPrompts);
		}
		
		// 按SchemaName put数据到缓存中
		for (String schemaName : schObjMap.keySet()) {
			// Each schema's list is put under the same prompt type with that schema set. A later
			// lookup naming the schema then finds it without a query.
			DBCacheKey tmpKey = new DBCacheKey(pkey.getQueryConfig(), pkey.getPromptType(), schemaName, null,null,null,null);
			this.put(tmpKey, schObjMap.get(schemaName));
		}
		
		
		//如果promptType包含存储过程 单独进行处理
		
		if(PromptUtil.isIncludeProcAndFunc(pkey.getPromptType())) {
			List<Prompt> procAndFuncPromptList = new ArrayList<Prompt>();
			for (int i = 0; i < totalList.size(); i++) {
				Prompt prompt = totalList.get(i);
				if(PromptUtil.isIncludeParameters(prompt.getType())) {
					procAndFuncPromptList.add(prompt);
				}
			}

			// <schema,<pkgName,[<procPrompts>,<funcPrompts>]>>
			Map<String, Map<String, List<List<Prompt>>>> schNamePkgNameMap = new HashMap<String, Map<String, List<List<Prompt>>>>();
			for (int i = 0; i < procAndFuncPromptList.size(); i++) {
				Prompt prompt = procAndFuncPromptList.get(i);
				// For these prompts the grandparent name is treated as the schema and the parent
				// name as the package. Prompts without a schema are skipped.
				String schemaName = prompt.getPpName();
				String pkgName = prompt.getParentName();
				// 跳过没有模式名的对象
				if (StringUtil.isEmpty(schemaName)) {
					continue;
				}
				Map<String, List<List<Prompt>>> pkgNameMap = schNamePkgNameMap.get(schemaName);
				if (pkgNameMap == null) {
					pkgNameMap = new HashMap<String, List<List<Prompt>>>();
					schNamePkgNameMap.put(schemaName, pkgNameMap);
				}
				List<List<Prompt>> procAndFuncLists = pkgNameMap.get(pkgName);
				// Two slots: index 0 holds procedures and index 1 holds functions. A prompt of any
				// other type creates the slots but goes into neither.
				if (procAndFuncLists == null) {
					procAndFuncLists = new ArrayList<List<Prompt>>();
					procAndFuncLists.add(new ArrayList<Prompt>());
					procAndFuncLists.add(new ArrayList<Prompt>());
					pkgNameMap.put(pkgName, procAndFuncLists);
				}
				if (prompt.getType() == PromptType.PROC_IN_PKG) {
					procAndFuncLists.get(0).add(prompt);
				} else if (prompt.getType() == PromptType.FUNC_IN_PKG) {
					procAndFuncLists.get(1).add(prompt);
				}
			}

			// 按SchemaName存储缓存
			for (String schemaName : schNamePkgNameMap.keySet()) {
				Map<String, List<List<Prompt>>> pkgNameMap = schNamePkgNameMap.get(schemaName);
				if (pkgNameMap == null || pkgNameMap.size() == 0) {
					continue;
				}
				for (String pkgName : pkgNameMap.keySet()) {
					List<List<Prompt>> procAndFuncLists = pkgNameMap.get(pkgName);
					if (procAndFuncLists == null || procAndFuncLists.size() == 0) {
						continue;
					}
					List<Prompt> procPrompts = procAndFuncLists.get(0);
					if (procPrompts.size() > 0) {
						// Package members are keyed by member type, with the schema, and with the
						// package name as the object name.
						DBCacheKey procedureKey = new DBCacheKey(pkey.getQueryConfig(), PromptType.PROC_IN_PKG,
								schemaName, pkgName, null,null,null);
						this.put(procedureKey, procPrompts);
						// The two-element array gives the schema and package, which
						// splitParameters puts into the parameter key.
						splitParameters(pkey.getQueryConfig(), procPrompts, new String[] { schemaName, pkgName });
					}
					List<Prompt> funcPrompts = procAndFuncLists.get(1);
					if (funcPrompts.size() > 0) {
						DBCacheKey functionKey = new DBCacheKey(pkey.getQueryConfig(), PromptType.FUNC_IN_PKG,
								schemaName, pkgName, null,null,null);
						this.put(functionKey, funcPrompts);
						splitParameters(pkey.getQueryConfig(), funcPrompts, new String[] { schemaName, pkgName });
					}
				}
			}
		}
        
		//如果promptType包含存储过程 单独处理
		if(PromptUtil.isProcedureOrFunction(pkey.getPromptType())) {
			// Top-level procedures and functions pass null parent names, so their parameter keys
			// use each prompt's own parent name and name.
			splitParameters(pkey.getQueryConfig(), totalList, null);
		}
	}

	/**
	 * For each prompt whose ext is a ProcedureExt with parameters, builds one PF_PARAMETER prompt
	 * per parameter with its type and in/out mode. An ALL_PF_PARAMETER entry holding all the names
	 * is placed first. For example, a procedure with parameters A and B yields "<ALL PARAMETERS>",
	 * A, B.
	 */
	private void splitParameters(QueryConfig queryConfig,List<Prompt> prompts, String[] parentNames) {
		// 将存储过程和函数的参数单独put到缓存中
		if (prompts == null || prompts.size() == 0) {
			return;
		}
		for (int i = 0; i < prompts.size(); i++) {
			Prompt prompt = prompts.get(i);
			// 获取存储过程和函数的参数
			BaseExt baseExt = prompt.getExt();
			if (baseExt == null || !(baseExt instanceof ProcedureExt)) {
				continue;
			}
			ProcedureExt procedureExt = (ProcedureExt) baseExt;
			List<SubParameter> parameters = procedureExt.getParameters();
			if (parameters == null || parameters.size() == 0) {
				continue;
			}
			List<Prompt> paramPrompts = new ArrayList<Prompt>();
			List<String> paramNames = new ArrayList<String>();
			for (int j = 0; j < parameters.size(); j++) {
				Prompt paramPrompt = PromptUtil.newPrompt(parameters.get(j).getName(), PromptType.PF_PARAMETER);
				ParameterExt parameterExt = new ParameterExt();
				parameterExt.setTypeName(parameters.get(j).getType());
				parameterExt.setInOutType(parameters.get(j).getInOutTpye());
				paramPrompt.setExt(parameterExt);
				paramPrompts.add(paramPrompt);
				paramNames.add(paramPrompt.getName());
			}

			Prompt allParamsPrompt = PromptUtil.newPrompt("<ALL PARAMETERS>", PromptType.ALL_PF_PARAMETER);
			AllParametersExt allParametersExt = new AllParametersExt(paramNames);
			allParamsPrompt.setExt(allParametersExt);
			paramPrompts.add(0, allParamsPrompt);

			DBCacheKey parameterKey = null;
			// A non-empty array must have at least two elements. With it, the key is schema, then
			// package as object, then procedure name as sub-object. Without it, the key is parent
			// name as schema and procedure name as object.
			if (parentNames != null && parentNames.length > 0) {
				parameterKey = new DBCacheKey(queryConfig, PromptType.PF_PARAMETER, parentNames[0], parentNames[1], null,null,prompt.getName());
			} else {
				parameterKey = new DBCacheKey(queryConfig, PromptType.PF_PARAMETER, prompt.getParentName(),prompt.getName(), null,null,null);
			}
			if (parameterKey != null) {
				this.put(parameterKey, paramPrompts);
			}
		}
	}


	/**
	 * 获取某一种类型的补全数据，包括公共同义词中的数据
	 * 
	 * @param queryConfig
	 * @return
	 */
	private List<Prompt> getDBObjects(QueryConfig queryConfig,String schema, PromptType type) {
		// Binds the key's session to SessionContext before the DAO calls.
		SessionContext.setCurrentSession(SessionCenter.getSession(queryConfig.getSessionKey()));
		List<Prompt> totalList = new ArrayList<Prompt>();
		if (type == PromptType.CUSTOM_DATA_TYPE) {
			PromptUtil.appendList(totalList, sqlPromptDao.getCustomDataTypes(queryConfig.getPromptConfig()));
		} else {
			PromptUtil.appendList(totalList, sqlPromptDao.getDBObjectNames(type,queryConfig.getPromptConfig(),schema));
		}
		// Objects reached through synonyms are appended after the directly named objects.
		PromptUtil.appendList(totalList, sqlPromptDao.getDBObjectsForSynonym(queryConfig.getPromptConfig(),schema, type));
		return totalList;
	}

	/**
	 * 获取某一tableName中的列数据
	 * 
	 * @param queryConfig
	 * @param tableName
	 * @return
	 */
	private List<Prompt> getColumns(QueryConfig queryConfig,String schema, String tableName, String tableAliasName) {
		List<Prompt> totalList = new ArrayList<Prompt>();
		try {
			SessionContext.setCurrentSession(SessionCenter.getSession(queryConfig.getSessionKey()));
			// Any failure leaves an empty list, which the loading task returns and Cache.get then
			// stores.
			totalList = sqlPromptDao.getColumnNames(queryConfig.getPromptConfig(),schema, tableName, tableAliasName);
		} catch (Throwable e) {
		}
		return totalList;
	}

	private List<Prompt> getColumnsFromSubQuery(QueryConfig queryConfig, String subQuery, String aliasName) {
		List<Prompt> totalList = new ArrayList<Prompt>();
		try {
			SessionContext.setCurrentSession(SessionCenter.getSession(queryConfig.getSessionKey()));
			totalList = sqlPromptDao.getColumnNamesFromSubquery(queryConfig.getPromptConfig(),subQuery,"", aliasName);
		} catch (Throwable e) {
		}
		return totalList;
	}
	
	/**
	 * Drops the entries whose key starts with the session key and the key separator.
	 */
	public void removeBySessionKey(String sessionKey) {
		List<String> keyList = this.getCacheKeys();
		for (String key : keyList) {
			// Appending "_" keeps session "s1" from matching keys of session "s10". The loop runs
			// over the copied key list, so removing entries during it is fine.
			if (StringUtil.startsWith(key, sessionKey + DBCacheKey.KEY_SPLIT_STR)) {
				this.remove(key);
			}
		}
	}

}
