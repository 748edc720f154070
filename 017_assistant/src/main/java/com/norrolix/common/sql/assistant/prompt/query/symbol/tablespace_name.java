/*
 * Completes a tablespace name. Huge tablespaces are listed when the second-nearest non-null stack
 * value is HUGE, and ordinary tablespaces otherwise.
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

public class tablespace_name extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {

		List<Prompt> prompts = new ArrayList<Prompt>();
		int valueIndex = findNotNullValueIndex(queryYYStack);
		// The second search starts one below the first hit, so it reads the value before the
		// nearest non-null one.
		valueIndex = findNotNullValueIndex(queryYYStack, valueIndex - 1);
		// When -1 is returned, an empty string is compared instead. It never equals HUGE, so
		// TABLESPACE is used.
		Object tmpObj = valueIndex != -1 ? queryYYStack.getValueStack()[valueIndex] : "";

		if (StringUtil.equalsIgnoreCase("HUGE", tmpObj.toString())) {
			// huge 表空间
			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.HUGE_TABLESPACE));
		} else {
			appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.TABLESPACE));

		}

		return prompts;
	}

}
