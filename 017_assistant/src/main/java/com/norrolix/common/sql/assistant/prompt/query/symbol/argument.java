/*
 * Suggests the parameters of the function call around the cursor. The value stack is scanned
 * downward from the last index for a "(" string sitting just above an nexp_t, and that
 * expression's text is split into name parts. Each way of reading the parts is queried through
 * QueryUtil.getParameters and the results are concatenated.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;

import dm.nexp.nexp_t;

import java.util.ArrayList;
import java.util.List;

/**
 * 方法参数
 */
public class argument extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
			InputSQL inputSQL, String nonTerminalSymbol, String[] parent,String schema) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		// 方法调用表达式
		nexp_t nexp=null;
		// The innermost "(" that follows a function name decides the function.
		for (int i = queryYYStack.getSize()-1; i >= 0; i--) {
			Object obj = queryYYStack.getValueStack()[i];
			if(obj==null ||!(obj instanceof String) || !StringUtil.equals("(", obj.toString())) {
				continue;
			}
			// A "(" counts only when the slot just below it holds an nexp_t; otherwise the scan
			// keeps going down.
			if(i>0 && queryYYStack.getValueStack()[i-1]!=null && queryYYStack.getValueStack()[i-1] instanceof nexp_t) {
				nexp=(nexp_t)queryYYStack.getValueStack()[i-1];
				break;
			}
		}
		// No call expression found means an empty list.
		if(nexp==null) {
			return prompts;
		}
		//方法全名
		String []parentStrArr = SQLUtil.splitFullName(nexp.toString());
		// One part is queried with the given schema and an empty middle. Two parts are queried
		// twice: with the given schema and the first part in the middle slot, then with the first
		// part as schema and an empty middle.
		if(parentStrArr.length==1) {
			appendList(prompts, QueryUtil.getParameters(queryConfig, schema, "", parentStrArr[0]));
		}else if(parentStrArr.length==2) {
			// 模式名称.方法名称
			appendList(prompts, QueryUtil.getParameters(queryConfig, schema,
					parentStrArr[0], parentStrArr[1]));
			// 包名.方法名称
			appendList(prompts, QueryUtil.getParameters(queryConfig, parentStrArr[0],
					"", parentStrArr[1]));
		}
		// Three parts map in order onto the three name arguments; four or more parts yield no
		// prompts.
		if (parentStrArr.length == 3) {
			// 模式名称.包名.方法名称
			appendList(prompts, QueryUtil.getParameters(queryConfig, parentStrArr[0], parentStrArr[1],
					parentStrArr[2]));
		}
		return prompts;
	}
}
