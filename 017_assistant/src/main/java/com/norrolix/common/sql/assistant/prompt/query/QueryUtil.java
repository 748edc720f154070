/*
 * Finds code-completion prompts for SQL text by building a DBCacheKey for each kind of request and
 * reading it from the DBPromptCache singleton. The kinds are first-level database objects, schema
 * objects, columns, parameters, package members and function lists. Lists read through findFromDB
 * are copied first, so callers can append to them without touching the cached list. Two lists are
 * built in memory: built-in function names, and data type names keyed by flags. The class also
 * maps grammar symbol names to shared BaseSymbol handlers and lexer keyword codes to PromptType,
 * and reads parser state from QueryYYStack.
 */
package com.norrolix.common.sql.assistant.prompt.query;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.cache.data.DBCacheKey;
import com.norrolix.common.sql.assistant.prompt.cache.data.DBPromptCache;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.symbol.BaseSymbol;
import com.norrolix.common.sql.assistant.prompt.query.symbol.argument;
import com.norrolix.common.sql.assistant.prompt.query.symbol.column_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.datatype;
import com.norrolix.common.sql.assistant.prompt.query.symbol.drop_stmt_body_1;
import com.norrolix.common.sql.assistant.prompt.query.symbol.exp;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_column_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_func_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_obj_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_object_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_proc_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_proc_name2;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_synonym_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_table_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_trigger_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_trigger_name2;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_tv_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_view_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.full_view_name2;
import com.norrolix.common.sql.assistant.prompt.query.symbol.id;
import com.norrolix.common.sql.assistant.prompt.query.symbol.index_column_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.index_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.member2;
import com.norrolix.common.sql.assistant.prompt.query.symbol.member_access;
import com.norrolix.common.sql.assistant.prompt.query.symbol.order_by_list;
import com.norrolix.common.sql.assistant.prompt.query.symbol.plsql_datatype;
import com.norrolix.common.sql.assistant.prompt.query.symbol.profile_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.qualified_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.raw_call_proc_stmt;
import com.norrolix.common.sql.assistant.prompt.query.symbol.schema_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.select_item_list;
import com.norrolix.common.sql.assistant.prompt.query.symbol.sequence_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.tablespace_name;
import com.norrolix.common.sql.assistant.prompt.query.symbol.u_oprt;
import com.norrolix.common.sql.assistant.prompt.query.symbol.user_name;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.share.ifun.DMFunction;
import com.norrolix.common.sql.assistant.share.ifun.FunItem;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryUtil {

	/**
	 * Keyed by grammar symbol name. Several names point at one shared handler instance, so each
	 * alias resolves to the same object as its base name.
	 */
	private static Map<String, BaseSymbol> BASE_SYMBOL_MAP = new HashMap<String, BaseSymbol>();

	/**
	 * Stays null until the first getIFunPrompts call; after that the same list is returned every
	 * time.
	 */
	private static List<Prompt> IFUN_PROMPTS = null;

	/**
	 * Keyed by the two-bit flag mask built in getDataTyperompts, so only keys 0 to 3 occur.
	 */
	private static Map<Integer, List<Prompt>> DATA_TYPE_PROMPTS = new HashMap<Integer, List<Prompt>>();

	static {
		// Runs when the class is loaded, so the map is already filled before any getBaseSymbol
		// lookup.
		initSymbolMap();
	}

	/**
	 * Each group registers a new instance under its class simple name and then repeats that
	 * instance under alias names. An alias put must come after its base put, because until then
	 * the get returns null and the alias would be stored as null.
	 */
	private static void initSymbolMap() {
		BASE_SYMBOL_MAP.put(full_tv_name.class.getSimpleName(),
				new full_tv_name());
		// For example, "from_tv", "normal_tv" and "full_table_name2" all resolve to the single
		// full_tv_name instance registered just above.
		BASE_SYMBOL_MAP.put("from_tv_list", BASE_SYMBOL_MAP
				.get(full_tv_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("from_tv", BASE_SYMBOL_MAP
				.get(full_tv_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("normal_tv", BASE_SYMBOL_MAP
				.get(full_tv_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("full_table_name2", BASE_SYMBOL_MAP
				.get(full_tv_name.class.getSimpleName()));

		BASE_SYMBOL_MAP.put(full_column_name.class.getSimpleName(),
				new full_column_name());
		// Column list and insert value list symbols reuse the full_column_name handler.
		BASE_SYMBOL_MAP.put("full_column_list", BASE_SYMBOL_MAP
				.get(full_column_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("column_list", BASE_SYMBOL_MAP
				.get(full_column_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("ins_value_list", BASE_SYMBOL_MAP
				.get(full_column_name.class.getSimpleName()));

		BASE_SYMBOL_MAP.put(id.class.getSimpleName(), new id());
		BASE_SYMBOL_MAP.put(member_access.class.getSimpleName(),
				new member_access());

		BASE_SYMBOL_MAP.put(select_item_list.class.getSimpleName(),
				new select_item_list());
		// Select items, the select clause and optional argument lists all share the
		// select_item_list handler.
		BASE_SYMBOL_MAP.put("select_item", BASE_SYMBOL_MAP
				.get(select_item_list.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("opt_argument_list", BASE_SYMBOL_MAP
				.get(select_item_list.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("select_clause", BASE_SYMBOL_MAP
				.get(select_item_list.class.getSimpleName()));

		BASE_SYMBOL_MAP.put(order_by_list.class.getSimpleName(),
				new order_by_list());
		// Both "order_by_item" and "order_by" resolve to the order_by_list instance.
		BASE_SYMBOL_MAP.put("order_by_item", BASE_SYMBOL_MAP
				.get(order_by_list.class.getSimpleName()));
		BASE_SYMBOL_MAP.put("order_by", BASE_SYMBOL_MAP
				.get(order_by_list.class.getSimpleName()));

		BASE_SYMBOL_MAP.put(plsql_datatype.class.getSimpleName(),
				new plsql_datatype());

		BASE_SYMBOL_MAP.put(member2.class.getSimpleName(), new member2());
		BASE_SYMBOL_MAP.put(full_object_name.class.getSimpleName(),
				new full_object_name());
		BASE_SYMBOL_MAP.put(full_obj_name.class.getSimpleName(),
				new full_obj_name());
		BASE_SYMBOL_MAP.put(user_name.class.getSimpleName(), new user_name());
		BASE_SYMBOL_MAP.put(full_trigger_name2.class.getSimpleName(),
				new full_trigger_name2());
		BASE_SYMBOL_MAP.put(full_trigger_name.class.getSimpleName(),
				new full_trigger_name());

		BASE_SYMBOL_MAP.put(schema_name.class.getSimpleName(), new schema_name());
		BASE_SYMBOL_MAP.put(tablespace_name.class.getSimpleName(),
				new tablespace_name());
		BASE_SYMBOL_MAP.put(full_func_name.class.getSimpleName(),
				new full_func_name());
		// The spelling "full_fun_name" is an alias for the full_func_name handler.
		BASE_SYMBOL_MAP.put("full_fun_name",
				BASE_SYMBOL_MAP.get(full_func_name.class.getSimpleName()));
		BASE_SYMBOL_MAP.put(full_synonym_name.class.getSimpleName(),
				new full_synonym_name());
		BASE_SYMBOL_MAP.put(drop_stmt_body_1.class.getSimpleName(),
				new drop_stmt_body_1());
		BASE_SYMBOL_MAP.put(raw_call_proc_stmt.class.getSimpleName(),
				new raw_call_proc_stmt());
		BASE_SYMBOL_MAP.put(exp.class.getSimpleName(), new exp());

		BASE_SYMBOL_MAP.put(full_table_name.class.getSimpleName(),
				new full_table_name());
		BASE_SYMBOL_MAP.put(datatype.class.getSimpleName(), new datatype());
		BASE_SYMBOL_MAP.put(sequence_name.class.getSimpleName(),
				new sequence_name());
		BASE_SYMBOL_MAP
				.put(column_name.class.getSimpleName(), new column_name());
		BASE_SYMBOL_MAP.put(full_view_name.class.getSimpleName(),
				new full_view_name());
		BASE_SYMBOL_MAP.put(qualified_name.class.getSimpleName(),
				new qualified_name());
		BASE_SYMBOL_MAP.put(index_name.class.getSimpleName(), new index_name());
		BASE_SYMBOL_MAP.put(full_view_name2.class.getSimpleName(),
				new full_view_name2());
		BASE_SYMBOL_MAP.put(full_proc_name2.class.getSimpleName(),
				new full_proc_name2());
		BASE_SYMBOL_MAP.put(full_proc_name.class.getSimpleName(),
				new full_proc_name());

		BASE_SYMBOL_MAP.put(profile_name.class.getSimpleName(),
				new profile_name());
		BASE_SYMBOL_MAP.put(u_oprt.class.getSimpleName(),
				new u_oprt());
		BASE_SYMBOL_MAP.put(index_column_name.class.getSimpleName(),
				new index_column_name());
		BASE_SYMBOL_MAP.put(argument.class.getSimpleName(),
				new argument());
	}

	/**
	 * Returns the shared instance, not a new one. Names that were never registered give null.
	 */
	public static BaseSymbol getBaseSymbol(String name) {
		return BASE_SYMBOL_MAP.get(name);
	}

	/**
	 * 获取数据库第一级对象（除schema对象）。包括用户，表空间，集群，目录，文件组等
	 * 
	 * @param queryConfig
	 * @param promptType
	 * @return
	 */
	public static List<Prompt> getDBObjects(QueryConfig queryConfig,
			PromptType promptType) {
		// Passing null as the schema selects objects that sit above any schema.
		return findDBObjects(queryConfig, promptType, null);
	}

	/**
	 * 获取数据库对象，schema为null时获取第一级对象
	 * 
	 * @param queryConfig
	 * @param promptType
	 * @param schema
	 * @return
	 */
	private static List<Prompt> findDBObjects(QueryConfig queryConfig,
			PromptType promptType, String schema) {
		// Only the config, type and schema slots of the key are set; the four detail slots stay
		// null.
		List<Prompt> dbProposalList = findFromDB(new DBCacheKey(queryConfig,
				promptType, schema, null, null, null, null));
		return dbProposalList;
	}

	/**
	 * 从数据库的临时对象缓存或数据库中获取提示项
	 * 
	 * @param key
	 * @return
	 */
	private static List<Prompt> findFromDB(DBCacheKey key) {
		// A null from the cache becomes an empty list. A non-null result is copied so that appends
		// by callers never change the list held by the cache.
		List<Prompt> list = DBPromptCache.getInstance().get(key);
		if (list == null) {
			list = new ArrayList<Prompt>();
			return list;
		}
		List<Prompt> prompts = new ArrayList<Prompt>(list);
		return prompts;
	}

	/**
	 * 
	 * @param fullNames
	 *            ： { "(obj)full obj name", "(obj)obj name" }
	 * @param type
	 * @return
	 */
	public static List<Prompt> getPrompts(List<String[]> fullNames,
			PromptType type) {
		// Element 1 of each entry becomes the first argument of newPrompt and element 0 the
		// second, so every entry needs at least two elements. A null or empty input gives an empty
		// list.
		List<Prompt> prompts = new ArrayList<Prompt>();
		if (null == fullNames || fullNames.size() == 0) {
			return prompts;
		}
		for (String[] fullName : fullNames) {
			prompts.add(PromptUtil.newPrompt(fullName[1], fullName[0], type));
		}
		return prompts;
	}

	public static void updateCache(QueryConfig queryConfig, PromptType objectType) {
		// The key addresses first-level objects of this type with no schema, like getDBObjects.
		final DBCacheKey key = new DBCacheKey(queryConfig, objectType, null,
				null, null, null, null);
		key.setDoUpdateCache(true);
		// The returned list is ignored; the call is made with the key's update flag set.
		DBPromptCache.getInstance().get(key);
	}
	
	/**
	 * Passes both times straight through to the cache singleton.
	 */
	public static void setLastUpdateTime(long lastUpdateStartTime, long lastUpdateEndTime) {
		DBPromptCache.getInstance().setLastUpdateTime(lastUpdateStartTime, lastUpdateEndTime);
	}

	/**
	 * A new array is built on every call, so a caller may change it freely. isDBObjectType uses it
	 * as the membership set.
	 */
	public static PromptType[] getDBTypes() {
		return new PromptType[] { PromptType.CIPHER, PromptType.USER,
				PromptType.ROLE, PromptType.TABLESPACE,
				PromptType.HUGE_TABLESPACE, PromptType.PUBLIC_SYNONYM,
				PromptType.DIRECTORY, PromptType.PROFILE,
				PromptType.PUBLIC_DBLINK, PromptType.V$IFUN,
				PromptType.SCHEMA, PromptType.CONTEXT_INDEX,
				PromptType.V$DYNAMIC_TABLES, PromptType.DATATYPE_ALIAS,
				PromptType.CONTEXT, PromptType.CUSTOM_DATA_TYPE,
		};
	}

	/**
	 * These are the types looked up per schema, as opposed to the first-level types in getDBTypes.
	 */
	public static PromptType[] getSchemaTypes() {
		return new PromptType[] { PromptType.MATERIALIZED_VIEW,
				PromptType.PROCEDURE, PromptType.FUNCTION, PromptType.SEQUENCE,
				PromptType.TRIGGER, PromptType.PACKAGE, PromptType.CLASS,
				PromptType.TYPE, PromptType.DOMAIN, PromptType.OPERATOR,
				PromptType.SCH_DBLINK, PromptType.SCH_SYNONYM,
				PromptType.VIEW, PromptType.TABLE, PromptType.INDEX };
	}

	/**
	 * 获取schema对象
	 * 
	 * @param queryConfig
	 * @param objectType
	 * @param schema
	 * @return
	 */
	public static List<Prompt> getSchemaObjects(QueryConfig queryConfig,
			PromptType objectType, String schema) {
		// Passing true means only entries under the given schema are returned.
		return getSchemaObjects(queryConfig, objectType, schema, true);
	}

	/**
	 * 
	 * @param queryConfig
	 * @param promptType
	 *            ：请求的对象类型
	 * @param schema
	 *            ：请求的对象提示项所属的模式名称
	 * @param existParent
	 *            false: 同时获取parent为""的项
	 * @return
	 */
	public static List<Prompt> getSchemaObjects(QueryConfig queryConfig,
			PromptType promptType, String schema, boolean existParent) {
		// The schema's own entries come first.
		List<Prompt> prompts = findDBObjects(queryConfig, promptType, schema);
		if (!existParent) {
			// This second lookup uses schema "" and the eight-argument key constructor with true
			// as its last argument. Its entries are appended after the schema's.
			PromptUtil.appendList(prompts, findFromDB(new DBCacheKey(
					queryConfig, promptType, "", null, null, null, null, true)));
		}
		return prompts;
	}

	/**
	 * 获取表|视图|动态表的列信息
	 * 
	 * @param queryConfig
	 * @param schema
	 * @param tableName
	 * @return
	 */
	public static List<Prompt> getColumns(QueryConfig queryConfig,
			String schema, String tableName) {
		// No alias is given here, so "" rather than null goes into the alias slot.
		return findColumns(queryConfig, schema, tableName, "");
	}

	/**
	 * 获取表|视图|动态表的列信息
	 * 
	 * @param queryConfig
	 * @param schema
	 * @param tableName
	 * @param alias
	 * @return
	 */
	public static List<Prompt> getColumns(QueryConfig queryConfig,
			String schema, String tableName, String alias) {
		return findColumns(queryConfig, schema, tableName, alias);
	}

	/**
	 * 获取表|视图|动态表的列信息
	 * 
	 * @param queryConfig
	 * @param schema
	 * @param tableName
	 * @param tableAliasName
	 * @return
	 */
	private static List<Prompt> findColumns(QueryConfig queryConfig,
			String schema, String tableName, String tableAliasName) {
		// The table name fills the fourth key slot and the alias the sixth. Subquery lookups
		// instead leave schema and table null and use the fifth slot.
		List<Prompt> prompts = new ArrayList<Prompt>();
		PromptUtil.appendList(prompts,
				findFromDB(new DBCacheKey(queryConfig, PromptType.COLUMN,
						schema, tableName, null, tableAliasName, null)));
		return prompts;
	}

	/**
	 * 获取过程的参数信息
	 * 
	 * @param queryConfig
	 * @param schema
	 * @param pkgName
	 * @param producerName
	 * @return
	 */
	public static List<Prompt> getParameters(QueryConfig queryConfig,
			String schema, String pkgName, String producerName) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		// Without a package, the procedure name is the fourth key slot. With one, the package
		// fills that slot and the procedure name moves to the seventh. For example, pkgName "P1"
		// and producerName "X" give key(schema, "P1", null, null, "X").
		if (StringUtil.isEmpty(pkgName)) {
			PromptUtil.appendList(prompts, findFromDB(new DBCacheKey(
					queryConfig, PromptType.PF_PARAMETER, schema, producerName,
					null, null, null)));
		} else {
			PromptUtil.appendList(prompts, findFromDB(new DBCacheKey(
					queryConfig, PromptType.PF_PARAMETER, schema, pkgName,
					null, null, producerName)));
		}
		return prompts;
	}

	/**
	 * 获取内部可用的函数。包括SYS的函数，对象的函数，SYS package中的数据库函数
	 * 
	 * @param queryConfig
	 * @param parentArr
	 * @param schemaName
	 * @param includeProcedure
	 * @return
	 */
	public static List<Prompt> getFunctions(QueryConfig queryConfig,
			String[] parentArr, String schemaName, boolean includeProcedure) {

		// The branch is chosen by how many qualifier parts precede the name. One part may be a
		// schema or a package, two parts are schema and package, and anything else is treated as
		// unqualified.
		List<Prompt> totalList = new ArrayList<Prompt>();
		if (parentArr == null) {
			// A null qualifier is handled as an empty one, so it takes the unqualified branch.
			parentArr = new String[] {};
		}
		// With parentArr {"A"}, the result holds the packages, functions and optionally procedures
		// of schema A. It then adds the members of a package named A found in SYS and in
		// schemaName.
		if (parentArr.length == 1) {
			PromptUtil.appendList(totalList,
					getSchemaObjects(queryConfig, PromptType.PACKAGE,
							parentArr[0]));
			PromptUtil.appendList(totalList, getSchemaObjects(queryConfig,
					PromptType.FUNCTION, parentArr[0]));
			if (includeProcedure) {
				PromptUtil.appendList(totalList, getSchemaObjects(queryConfig,
						PromptType.PROCEDURE, parentArr[0]));
			}
			PromptUtil.appendList(totalList,
					getPackageSubObjects(queryConfig, "SYS", parentArr[0],
							includeProcedure));
			PromptUtil.appendList(totalList, getPackageSubObjects(queryConfig,
					schemaName, parentArr[0], includeProcedure));

		} else if (parentArr.length == 2) {
			// Only members of package parentArr[1] in schema parentArr[0] are listed.
			PromptUtil.appendList(totalList, getPackageSubObjects(queryConfig,
					parentArr[0], parentArr[1], includeProcedure));
		} else {
			// Three or more parts also land here. Built-in functions come first, then SYS package
			// members and SYS objects, then the same for schemaName, and last the schema names
			// themselves.
			PromptUtil.appendList(totalList,
					getDBObjects(queryConfig, PromptType.V$IFUN));
			PromptUtil.appendList(totalList,
					getPackageSubObjects(queryConfig, "SYS", null,
							includeProcedure));

			PromptUtil.appendList(totalList,
					getSchemaObjects(queryConfig, PromptType.PACKAGE, "SYS"));
			PromptUtil.appendList(totalList,
					getSchemaObjects(queryConfig, PromptType.FUNCTION, "SYS"));
			if (includeProcedure) {
				PromptUtil.appendList(totalList,
						getSchemaObjects(queryConfig, PromptType.PROCEDURE, "SYS"));
			}
			PromptUtil.appendList(totalList, getPackageSubObjects(queryConfig,
					schemaName, null, includeProcedure));
			PromptUtil.appendList(totalList, getSchemaObjects(queryConfig,
					PromptType.PACKAGE, schemaName));
			PromptUtil.appendList(totalList, getSchemaObjects(queryConfig,
					PromptType.FUNCTION, schemaName));
			if (includeProcedure) {
				PromptUtil.appendList(totalList,
						getSchemaObjects(queryConfig, PromptType.PROCEDURE,
								schemaName));
			}
			PromptUtil.appendList(totalList,
					getDBObjects(queryConfig, PromptType.SCHEMA));
		}

		return totalList;
	}

	/**
	 * 获取PACKAGE包下的函数及过程
	 * 
	 * @param queryConfig
	 * @param schemaName
	 * @param pkg
	 * @param includeProcedure
	 * @return
	 */
	public static List<Prompt> getPackageSubObjects(QueryConfig queryConfig,
			String schemaName, String pkg, boolean includeProcedure) {
		// Functions inside the package always come first. Procedures are appended only when
		// includeProcedure is true. A null pkg leaves the parent slot of the key null.
		List<Prompt> prompts = new ArrayList<Prompt>();
		PromptUtil.appendList(prompts,
				findFromDB(new DBCacheKey(queryConfig, PromptType.FUNC_IN_PKG,
						schemaName, pkg, null, null, null)));
		if (includeProcedure) {
			PromptUtil.appendList(prompts, findFromDB(new DBCacheKey(
					queryConfig, PromptType.PROC_IN_PKG, schemaName, pkg, null,
					null, null)));
		}
		return prompts;
	}

	/**
	 * A list built on an earlier call is returned directly.
	 */
	public static List<Prompt> getIFunPrompts() {
		if (IFUN_PROMPTS != null) {
			return IFUN_PROMPTS;
		}

		IFUN_PROMPTS = new ArrayList<Prompt>();
		// The lock is the new list itself, held while it is filled.
		synchronized (IFUN_PROMPTS) {
			// Every entry of DMFunction.DM_FUNC_ALL_S becomes a SQL_FUN prompt, in array order.
			FunItem[] funItems = DMFunction.DM_FUNC_ALL_S;
			for (int i = 0; i < funItems.length; i++) {
				FunItem funItem = funItems[i];
				IFUN_PROMPTS.add(PromptUtil.newPrompt(funItem.getName(),
						PromptType.SQL_FUN));
			}

			// These aggregate and analytic names are appended after the DMFunction items, with no
			// check against names already added.
			String[] names = new String[] { "COUNT", "AVG", "MAX", "MIN",
					"SUM", "VAR_POP", "VAR_SAMP", "VARIANCE", "STDDEV_POP",
					"STDDEV_SAMP", "STDDEV", "COVAR_POP", "COVAR_SAMP", "CORR",
					"FIRST_VALUE", "LAST_VALUE", "LAG", "LEAD", "NTILE",
					"RANK", "DENSE_RANK", "ROW_NUMBER", "PERCENT_RANK",
					"CUME_DIST", "RATIO_TO_REPORT", "PERCENTILE_CONT",
					"PERCENTILE_DISC", "LISTAGG", "NTH_VALUE","TO_JSON" };
			for (int i = 0; i < names.length; i++) {
				IFUN_PROMPTS.add(PromptUtil.newPrompt(names[i],
						PromptType.SQL_FUN));
			}
		}

		return IFUN_PROMPTS;
	}

	/**
	 * 
	 * @param isPlsqlDateType
	 *            plsql的数据类型
	 * @param isDateType
	 * @return
	 */
	public static List<Prompt> getDataTyperompts(boolean isPlsqlDateType,
			boolean isDateType) {
		// Bit 0x01 marks PL/SQL types and bit 0x02 ordinary types. For example, (true, true) gives
		// 3, (false, true) gives 2, and (false, false) gives 0, which caches an empty list.
		int type = 0;
		if (isPlsqlDateType) {
			type |= 0x01;
		}
		if (isDateType) {
			type |= 0x02;
		}
		List<Prompt> prompts = DATA_TYPE_PROMPTS.get(type);
		if (prompts == null) {
			prompts = new ArrayList<Prompt>();
			// The set merges names that appear in both arrays, so each name is listed once. Its
			// iteration order is not that of the arrays.
			Set<String> typeSet = new HashSet<String>();
			if (isPlsqlDateType) {
				typeSet.addAll(Arrays.asList(SQLUtil.DM_DB_TYPES_FOR_PROC));
			}
			if (isDateType) {
				typeSet.addAll(Arrays.asList(SQLUtil.DM_DB_TYPES));
			}
			for (String str : typeSet) {
				prompts.add(PromptUtil.newPrompt(str, PromptType.DATA_TYPE));
			}
			// Later calls with the same flags return this same list object.
			DATA_TYPE_PROMPTS.put(type, prompts);
			return prompts;
		}
		return prompts;
	}

	public static List<Prompt> getColumnsFromSubQuery(QueryConfig queryConfig,
			String subQuery, String subQueryAlias) {
		// Simply forwards to findColumnsFromSubQuery.
		List<Prompt> prompts = findColumnsFromSubQuery(queryConfig, subQuery,
				subQueryAlias);
		return prompts;
	}

	public static List<Prompt> findColumnsFromSubQuery(QueryConfig queryConfig,
			String subQuery, String subQueryAlias) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		// Schema and table are null; the subquery text fills the fifth slot and its alias the
		// sixth. The cache result goes straight to appendList instead of through findFromDB.
		PromptUtil
				.appendList(
						prompts,
						DBPromptCache.getInstance().get(
								new DBCacheKey(queryConfig,
										PromptType.COLUMN, null, null,
										subQuery, subQueryAlias, null)));
		return prompts;
	}

	/**
	 * Returns true only when index 2 of the value stack is a String equal to "public", ignoring
	 * case. A shorter stack, any other value, or any Throwable raised inside the check gives
	 * false.
	 */
	public static boolean isPublicObject(QueryYYStack queryYYStack) {
		if (queryYYStack.getValueStack().length >= 3) {
			try {
				Object object = queryYYStack.getValueStack()[2];
				if (object != null && object instanceof String
						&& StringUtil.equalsIgnoreCase("public", object.toString())) {
					return true;
				}
				else {
					return false;
				}
			}
			catch (Throwable e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Checks membership by comparing with == against each entry from getDBTypes.
	 */
	public static boolean isDBObjectType(PromptType promptType) {
		PromptType[] promptTypes = getDBTypes();
		for (int i = 0; i < promptTypes.length; i++) {
			if (promptType == promptTypes[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据符号的类型判断PromptType
	 * 
	 * @param lexerKWtype
	 * @param isPublic
	 * @return
	 */
	public static PromptType lexer2PromptType(int lexerKWtype, boolean isPublic) {

		// Maps lexer keyword codes to the object type to prompt for. The pairs 727/728, 788/791
		// and 1099/1100 each map to one type. Codes 667 and 792 depend on isPublic: true gives
		// PUBLIC_DBLINK or PUBLIC_SYNONYM, false gives SCH_DBLINK or SCH_SYNONYM.
		switch (lexerKWtype) {
		case 583:
			return PromptType.VIEW;
		case 407:
			return PromptType.FUNCTION;
		case 521:
			return PromptType.PROCEDURE;
		case 548:
			return PromptType.SCHEMA;
		case 564:
			return PromptType.TRIGGER;
		case 640:
			return PromptType.SEQUENCE;
		case 577:
			return PromptType.USER;
		case 541:
			return PromptType.ROLE;
		case 727:
		case 728:
			return PromptType.PACKAGE;
		case 788:
		case 791:
			return PromptType.TYPE;
		case 667:
			if (isPublic) {
				return PromptType.PUBLIC_DBLINK;
			} else {
				return PromptType.SCH_DBLINK;
			}
		case 465:
			return PromptType.MATERIALIZED_VIEW;
		case 792:
			if (isPublic) {
				return PromptType.PUBLIC_SYNONYM;
			} else {
				return PromptType.SCH_SYNONYM;
			}
		case 429:
			return PromptType.INDEX;
		case 559:
			return PromptType.TABLESPACE;
		case 372:
			return PromptType.DOMAIN;
		case 934:
			return PromptType.DIRECTORY;
		case 809:
			return PromptType.CONTEXT;
		case 1005:
			return PromptType.PROFILE;
		case 558:
			return PromptType.TABLE;
		case 1099:
		case 1100:
			return PromptType.CLASS;
		case 1024:
			return PromptType.OPERATOR;
		}
		// Any code not listed above falls through to UNKNOW.
		return PromptType.UNKNOW;
	}
}
