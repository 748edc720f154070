/*
 * Completes a qualified object name, reading the object kind from fixed positions of the parser
 * value stack. If slot 1 prints as "stat", the stack is searched from the top for an "index" token
 * to choose INDEX over TABLE, and getStatPrompts returns objects, columns or schemas depending on
 * how many qualifier parts were typed. Otherwise getPromptType maps keywords in slots 2 to 4 to
 * DOMAIN, OPERATOR or a dblink kind. When no kind matches, nothing is suggested.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class qualified_name extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {
		List<Prompt> prompts = new ArrayList<Prompt>();

		int sqlStmtType = 0;// 0:非stat， 2:stat
		// sqlStmtType stays 0 unless slot 1 prints as "stat", ignoring case. The length check
		// keeps the read of index 1 inside the array.
		if (queryYYStack.getValueStack().length >= 2) {
			Object typeObject = queryYYStack.getValueStack()[1];
			if (typeObject != null && StringUtil.equalsIgnoreCase("stat", typeObject.toString())) {
				sqlStmtType = 2;
			}
		}

		// 当前已有的前缀key为：schema_name.table_name
		if (parent != null && parent.length == 1) { // 当parent不为空且其值为schema,则此时补全所对应模式下的对象信息
			// 表示是否公共对象
			boolean isPublicObject = QueryUtil.isPublicObject(queryYYStack);

			if (sqlStmtType == 2) {

				// 获取当前的statement的类型
				PromptType promptType = PromptType.TABLE;
				// The topmost "index" string switches the kind to INDEX and ends the search.
				// Without one, TABLE is kept.
				for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
					Object tmpObject = queryYYStack.getValueStack()[i];
					if (tmpObject != null && tmpObject instanceof String
							&& StringUtil.equalsIgnoreCase(tmpObject.toString(), "index")) {
						promptType = PromptType.INDEX;
						break;
					}

				}

				appendList(prompts, getStatPrompts(queryConfig, queryYYStack, promptType, parent, userName));
				return prompts;
			}

			// 获取当前的statement的类型
			PromptType promptType = getPromptType(queryYYStack, isPublicObject);
			// UNKNOW means none of the recognised keywords sat in the slots getPromptType checks.
			// An empty list is returned.
			if (promptType == PromptType.UNKNOW) {
				return prompts;
			}

			if (parent != null && parent.length == 1) {
				appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0]));
			} else {
				appendList(prompts, getSelfSchemaObjects(queryConfig, promptType, userName));
				// 可以有db name
				if (!isPublicObject) {
					// Schema names are added as further candidates only when the object is not
					// public.
					appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
				}
			}
		} else {

			// This is the same stat handling as the qualified branch, reached when parent is null
			// or does not have exactly one part.
			if (sqlStmtType == 2) {

				// 获取当前的statement的类型
				PromptType promptType = PromptType.TABLE;
				for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
					Object tmpObject = queryYYStack.getValueStack()[i];
					if (tmpObject != null && tmpObject instanceof String
							&& StringUtil.equalsIgnoreCase(tmpObject.toString(), "index")) {
						promptType = PromptType.INDEX;
						break;
					}

				}

				appendList(prompts, getStatPrompts(queryConfig, queryYYStack, promptType, parent, userName));
				return prompts;
			}
			// 表示是否公共对象
			boolean isPublicObject = QueryUtil.isPublicObject(queryYYStack);
			// 获取当前的statement的类型
			PromptType promptType = getPromptType(queryYYStack, isPublicObject);
			if (promptType == PromptType.UNKNOW) {
				return prompts;
			}
			if (parent != null && parent.length == 1) {
				appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0]));
			} else {
				// Unqualified: the user's own objects of that kind are listed, plus schema names
				// when the object is not public.
				appendList(prompts, getSelfSchemaObjects(queryConfig, promptType, userName));
				// 可以有db名称
				if (!isPublicObject) {
					appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
				}
			}
		}

		return prompts;

	}

	/**
	 * With a qualifier, lists promptType objects in schema parent[0], then columns. For one part,
	 * these are the columns of table parent[0] in the user's schema; for two parts, the columns of
	 * table parent[1] in schema parent[0]. Three or more parts give objects only. Without a
	 * qualifier, it lists the user's own objects and all schema names. Example: parent {"S","T"}
	 * yields the objects of S plus the columns of S.T.
	 */
	private List<Prompt> getStatPrompts(QueryConfig queryConfig, QueryYYStack queryYYStack, PromptType promptType,
			String[] parent, String userName) {

		List<Prompt> prompts = new ArrayList<Prompt>();

		if (parent != null && parent.length >= 1) { // 当parent不为空且其值为schema,则此时补全所对应模式下的对象信息
			appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0])); // 在模式parent[0]下查找table或view

			if (parent.length == 1) { // 在用户下查找其下属的table、view下的列属性
				// The single part is used as a table name in the user's schema, so this lookup is
				// skipped when no user name is known.
				if (StringUtil.isNotEmpty(userName)) {
					appendList(prompts, QueryUtil.getColumns(queryConfig, userName, parent[0]));
				}
			} else if (parent.length == 2) { // 在用户parent[0]下查找其下属table或view parent[1]下的列属性
				appendList(prompts, QueryUtil.getColumns(queryConfig, parent[0], parent[1]));
			}

		} else {
			appendList(prompts, getSelfSchemaObjects(queryConfig, promptType, userName));

			// statement需要增加模式名称提示
			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
		}

		return prompts;

	}

	/**
	 * Checks slot 2, then slot 3, then slots 3 and 4 together, so a later match overrides an
	 * earlier one. Slot 2 gives DOMAIN or OPERATOR. Slot 3 as "LINK", or as the Integer 667, gives
	 * a dblink kind. Example: a stack with DOMAIN in slot 2 and LINK in slot 3 returns SCH_DBLINK,
	 * not DOMAIN.
	 */
	private PromptType getPromptType(QueryYYStack queryYYStack, boolean isPublicObject) {

		// 获取当前的statement的类型
		PromptType promptType = PromptType.UNKNOW;
		if (queryYYStack.getValueStack().length >= 3) {
			Object object = queryYYStack.getValueStack()[2];
			if (object != null && StringUtil.equalsIgnoreCase("DOMAIN", object.toString())) {
				// DOMAIN的情况，获取当前的session所建表的域名等信息
				promptType = PromptType.DOMAIN;
			} else if (object != null && StringUtil.equalsIgnoreCase("OPERATOR", object.toString())) {
				// OPERATOR
				promptType = PromptType.OPERATOR;
			}
		}

		if (queryYYStack.getValueStack().length >= 4) {
			Object object3 = queryYYStack.getValueStack()[3];

			if (object3 != null && StringUtil.equalsIgnoreCase("LINK", object3.toString())) {
				// DBLINK dblinkname的情况，获取换成的dblink
				promptType = PromptType.SCH_DBLINK;
			}

			// An Integer 667 in slot 3 also marks a dblink. Here isPublicObject picks
			// PUBLIC_DBLINK instead of SCH_DBLINK.
			if (object3 != null && object3 instanceof Integer && 667 == ((Integer) object3).intValue()) {
				// DBLINK dblinkname的情况
				promptType = PromptType.SCH_DBLINK;
				if (isPublicObject) {
					// 公共dblink
					promptType = PromptType.PUBLIC_DBLINK;
				}
			}

		}

		if (queryYYStack.getValueStack().length >= 5) {
			Object object3 = queryYYStack.getValueStack()[3];
			Object object4 = queryYYStack.getValueStack()[4];

			// "public" in slot 3 followed by "LINK" in slot 4 sets SCH_DBLINK, replacing any
			// result from slot 2.
			if (object4 != null && StringUtil.equalsIgnoreCase("LINK", object4.toString()) && object3 != null
					&& StringUtil.equalsIgnoreCase("public", object3.toString())) {
				promptType = PromptType.SCH_DBLINK;
			}

		}
		return promptType;
	}

}
