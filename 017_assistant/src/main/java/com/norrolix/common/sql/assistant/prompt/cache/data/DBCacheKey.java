/*
 * Builds the cache key for database metadata prompts from session, prompt type, schema, object,
 * subquery, alias, sub-object and a public-synonym flag. generateKey joins these into one string.
 * The reload flag is forced on for column prompts.
 */
package com.norrolix.common.sql.assistant.prompt.cache.data;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.StringUtil;

public class DBCacheKey extends CacheKey {
	public static final String KEY_SPLIT_STR ="_";
	
	private QueryConfig queryConfig;
	private PromptType promptType;
	private String schema;
	private String objName;
	private String alias;
	private String subQuery;
	private String subObjName;
	private boolean isPublicSynonym;
	private boolean doUpdateCache;
	
	public DBCacheKey(QueryConfig queryConfig, PromptType promptType, String schema, String objName,String subQuery,String alias,String subObjName) {
		this(queryConfig,promptType,schema,objName,subQuery,alias,subObjName,false);
	}
	
	public DBCacheKey(QueryConfig queryConfig, PromptType promptType, String schema, String objName,String subQuery,String alias,String subObjName, boolean isPublicSynonym) {
		this.queryConfig = queryConfig;
		this.promptType = promptType;
		this.schema = schema;
		this.objName = objName;
		this.alias = alias;
		this.subQuery = subQuery;
		this.subObjName = subObjName;
		this.isPublicSynonym = isPublicSynonym;
	}

	@Override
	public String generateKey() {
		StringBuilder sb = new StringBuilder();
		// The session key must come first, because removeBySessionKey matches on the prefix
		// sessionKey plus "_".
		sb.append(this.queryConfig.getSessionKey()).append(KEY_SPLIT_STR);
		sb.append(this.promptType).append(KEY_SPLIT_STR);
		sb.append((StringUtil.isNotEmpty(this.schema)?this.schema:"")).append(KEY_SPLIT_STR);
		sb.append((StringUtil.isNotEmpty(this.objName)?this.objName:"")).append(KEY_SPLIT_STR);
		if(StringUtil.isNotEmpty(this.subQuery)) {
			String tmpSubQuery = subQuery;
			try {
				// An MD5 digest replaces long subquery text. If the digest throws, the raw
				// subquery is used instead.
				tmpSubQuery = DigestUtil.getDigest("MD5", subQuery);
			}catch(Throwable e) {
			}
			sb.append(tmpSubQuery).append(KEY_SPLIT_STR);
		}else {
			sb.append(KEY_SPLIT_STR);
		}
		
		sb.append((StringUtil.isNotEmpty(this.alias)?this.alias:"")).append(KEY_SPLIT_STR);
		sb.append((StringUtil.isNotEmpty(this.subObjName)?this.subObjName:"")).append(KEY_SPLIT_STR);
		// The flag keeps the public-synonym key apart from an otherwise identical all-empty schema
		// key.
		sb.append(String.valueOf(this.isPublicSynonym));
		return sb.toString();
	}

	/**
	 * Setters change what generateKey returns, so a key mutated after a put no longer finds that
	 * entry.
	 */
	public void setSchema(String schemaName) {
		this.schema = schemaName;
	}
	
	public String getSchema() {
		return schema;
	}

	public String getObjName() {
		return this.objName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setSubQuery(String subQuery) {
		this.subQuery = subQuery;
	}
	public String getSubQuery() {
		return subQuery;
	}

	@Override
	public boolean isAsync() {
		// Always false, so Cache.get waits the long sync timeout for these keys.
		return false;
	}

	public PromptType getPromptType() {
		return promptType;
	}
	
	public void setPromptType(PromptType objectType) {
		this.promptType =objectType;
	}

	public QueryConfig getQueryConfig() {
		return queryConfig;
	}

	public void setQueryConfig(QueryConfig queryConfig) {
		this.queryConfig = queryConfig;
	}

	@Override
	public boolean isDoUpdateCache() {
		// COLUMN keys reload when stale whatever the flag says. Other types reload only after
		// setDoUpdateCache(true), since the field defaults to false.
		if(this.promptType == PromptType.COLUMN) {
			return true;
		}
		return this.doUpdateCache;
	}

	public void setDoUpdateCache(boolean doUpdateCache) {
		this.doUpdateCache = doUpdateCache;
	}

	
}
