package com.norrolix.common.sql.assistant.prompt.query.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.PromptConfig;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import java.util.List;

/**
 * 提示接口
 */
public interface ISQLPromptDao {

	/**
	 * 查询对象
	 *
	 * @param promptType
	 * @param promptConfig
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getDBObjectNames(PromptType promptType, PromptConfig promptConfig);

	/**
	 * 查询列
	 * 
	 *
	 * @param queryConfig
	 * @param subQuery
	 * @param tbAlas
	 * @param tbName
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getColumnNamesFromSubquery(PromptConfig queryConfig, String subQuery, String tbAlas, String tbName);

	/**
	 * 查询列
	 * 
	 * @param promptConfig
	 * @param schema
	 * @param tbName
	 * @param tbAlas
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getColumnNames(PromptConfig promptConfig, String schema, String tbName, String tbAlas);

	/**
	 * 获取系统对象的状态
	 * 
	 * @param promptConfig
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	long[] getSysObjectsStatus(PromptConfig promptConfig);

	/**
	 * 获取自定义类型
	 * 
	 * @param promptConfig
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getCustomDataTypes(PromptConfig promptConfig);

	/**
	 * 获取同义词
	 * 
	 * @param promptConfig
	 * @param schema
	 * @param objectType
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getDBObjectsForSynonym(PromptConfig promptConfig, String schema, PromptType objectType);

	/**
	 * 查询对象
	 *
	 * @param promptType
	 * @param promptConfig
	 * @param schema
	 * @return
	 */
	@TransactionType("NO_TRANSACTION")
	List<Prompt> getDBObjectNames(PromptType promptType, PromptConfig promptConfig,String schema);

}
