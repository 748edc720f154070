/*
 * Supplies completion prompts for a trigger name that may be schema-qualified. If exactly one
 * qualifier precedes the cursor, it lists that schema's triggers. Otherwise it offers the user's
 * own triggers followed by every schema name, so either a trigger or a schema can be chosen.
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

public class full_trigger_name extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL curPos, String curNonTerminalSymbol, String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        // A null parent and a parent of two or more parts both take the unqualified branch.
        if (parent != null && parent.length == 1) {
            appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, PromptType.TRIGGER, parent[0]));
        } else {
            appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.TRIGGER, userName));
            appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
        }
        return prompts;
    }
}
