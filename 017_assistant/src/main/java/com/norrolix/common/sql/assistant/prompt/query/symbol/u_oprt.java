/*
 * Completes a user-defined operator name. With a one-part qualifier it lists that schema's
 * operators. Otherwise it lists the user's own operators and schema names, unless the nearest
 * non-null stack value is ".", in which case nothing is suggested.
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

public class u_oprt extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		if (parent != null && parent.length == 1) {
			// sch.?{1}
			appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, PromptType.OPERATOR, parent[0]));
		} else {
			// sch.? sch?
			int valueIndex = findNotNullValueIndex(queryYYStack);
			// A -1 index yields an empty string, which never equals ".", so prompts are still
			// produced.
			Object tmpObj = valueIndex != -1 ? queryYYStack.getValueStack()[valueIndex] : "";

			// 前一个值为"."时不增加提示
			if (tmpObj != null && StringUtil.equals(".", tmpObj.toString())) {
				// A trailing "." without a single-part parent returns the empty list, and no
				// schema lookup is made.
				return prompts;
			}
			appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.OPERATOR, userName));
			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
		}
		return prompts;
	}

}
