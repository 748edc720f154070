/*
 * Completes a sequence name. With a one-part qualifier it lists that schema's sequences. Otherwise
 * it lists the user's own sequences followed by schema names, so the user can also pick a schema
 * to qualify the name with.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import java.util.ArrayList;
import java.util.List;

public class sequence_name extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		if (parent != null && parent.length == 1) {
			// sch.?{1}
			appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, PromptType.SEQUENCE, parent[0]));
		} else {
			// sch.? sch?
			appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.SEQUENCE, userName));
			// Schema names are offered only when no single schema qualifier has been typed.
			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
		}
		return prompts;
	}

}
