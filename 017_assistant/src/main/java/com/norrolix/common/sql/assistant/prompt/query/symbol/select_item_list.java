/*
 * Completes items of a SELECT list. When text follows the cursor, getPromptsByTriable inserts a
 * placeholder identifier at the cursor, reparses the whole statement and builds prompts from that
 * parse, so names from clauses after the cursor can be offered. Schema names and functions are
 * added afterwards. addCommaForTriableValue decides whether a comma must follow the placeholder so
 * that the spliced SQL still reads as a list.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.util.StringUtil;

import dm.Parser;
import dm.parse.assistant.SqlAssistantNparHandler;

import java.util.ArrayList;
import java.util.List;

public class select_item_list extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {

		List<Prompt> prompts = new ArrayList<Prompt>();
		// parent.length is read without a null check, so callers pass an empty array when there is
		// no qualifier. Unqualified input asks the reparse for tables; qualified input asks for
		// all columns.
		if (parent.length == 0) {
			// 光标之后还有其它内容时，插入占位值重新解析
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(inputSQL.getEndPart()))) {
				prompts.addAll(getPromptsByTriable(queryConfig, queryYYStack, inputSQL, true, false, parent));
			}

			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
			appendList(prompts, QueryUtil.getFunctions(queryConfig, null, userName, false));
		} else {
			// 光标之后还有其它内容时，插入占位值重新解析
			if (StringUtil
					.isNotEmpty(StringUtil.trimToEmpty(inputSQL.getFull().substring(inputSQL.getInputOffset())))) {
				// In this branch the text after the cursor is taken from getFull starting at
				// getInputOffset, not from getEndPart.
				prompts.addAll(getPromptsByTriable(queryConfig, queryYYStack, inputSQL, false, true, parent));
			}

			appendList(prompts, QueryUtil.getFunctions(queryConfig, parent, userName, false));
		}

		return prompts;
	}

	public static List<Prompt> getPromptsByTriable(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			boolean includeTable, boolean includeAllColumns, String[] parent) {
		// Example: start "select " and end "b from t". The first word "b" calls for a comma,
		// giving "select  QWEASDZXC , b from t".
		String newSql = new StringBuilder(String.valueOf(inputSQL.getStartPart())).append(" ").append("QWEASDZXC")
				.append(addCommaForTriableValue(inputSQL.getEndPart()) ? " , " : " ").append(inputSQL.getEndPart())
				.toString();
		Parser parser = new Parser(newSql);
		SqlAssistantNparHandler nparHandler = new SqlAssistantNparHandler(parser);

		// Any Throwable from parsing is ignored. Prompts are still built from whatever the parser
		// and nparHandler hold afterwards.
		try {
			parser.parse();
		} catch (Throwable e) {
		}

		return getPromptsByTriable(nparHandler, parser, queryConfig, includeTable, includeAllColumns, parent);

	}

	/**
	 * Returns false for empty text, for text starting with ')' or ',', for a single word with no
	 * space, and for text whose first word is FROM; otherwise it returns true. Example: "x from t"
	 * has first word "x", so a comma is added, while "from t" adds none.
	 */
	private static boolean addCommaForTriableValue(String endPartSql) {
		endPartSql = StringUtil.trimToEmpty(endPartSql);
		if (StringUtil.isEmpty(endPartSql)) {
			return false;
		}

		if (endPartSql.charAt(0) == ')') {
			// select * from (select asda asdas
			// 1 select * from (select a from b) as t where value in (select value from c)
			return false;
		}

		if (endPartSql.charAt(0) == ',') {
			return false;
		}

		int index = endPartSql.indexOf(' ');
		if (index == -1) {
			return false;// 如果只有一个值
		}

		String tmpStr = StringUtil.trimToEmpty(endPartSql.substring(0, index));

		if (tmpStr.equalsIgnoreCase("from")) {
			return false;// 处理select * from tab1 where id in (select id from tab2) where id =1
		}

		return true;

	}

}
