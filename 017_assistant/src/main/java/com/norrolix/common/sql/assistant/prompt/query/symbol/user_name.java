/*
 * Completes a user name with the USER objects that QueryUtil.getDBObjects returns for queryConfig.
 * The stack, the input text, the parent qualifier and the user name are not used, so the list does
 * not depend on where the symbol occurs.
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

public class user_name extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {
		List<Prompt> prompts = new ArrayList<Prompt>();
		appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.USER));
		return prompts;
	}

}
