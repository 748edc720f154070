/*
 * Suggests callable functions for a procedure-call statement. This happens only when stack slot 0
 * is null and slot 1 is null or the word "call"; any other stack shape returns an empty list.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class raw_call_proc_stmt extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {
		List<Prompt> prompts = new ArrayList<Prompt>();

		// Stacks with fewer than two slots are rejected before slots 0 and 1 are read.
		if (queryYYStack.getValueStack().length < 2) {
			return prompts;
		}
		boolean isCallFunc = false;

		// begin或. 后面不能用call
		if (queryYYStack.getValueStack()[0] == null && (queryYYStack.getValueStack()[1] == null
				|| StringUtil.equalsIgnoreCase("call", queryYYStack.getValueStack()[1].toString()))) {
			isCallFunc = true;
		}

		if (isCallFunc) {

			// The parent qualifier and user name are passed to QueryUtil.getFunctions with the
			// flag true.
			appendList(prompts, QueryUtil.getFunctions(queryConfig, parent, userName, true));
		}

		return prompts;
	}

}
