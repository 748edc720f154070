/*
 * Produces trigger-name prompts. A single qualifier such as HR restricts the list to triggers of
 * that schema. No qualifier, or a name of two or more parts, yields the user's own triggers plus
 * every schema name.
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

public class full_trigger_name2 extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL curPos, String curNonTerminalSymbol, String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        if (parent!= null && parent.length == 1) {
            appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, PromptType.TRIGGER, parent[0]));
        } else{
            // Own-schema triggers are appended first and schemas second, and the prompts keep that
            // order in the result.
            appendList(prompts, getSelfSchemaObjects(queryConfig,PromptType.TRIGGER,userName));
            appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
        }
        return prompts;
    }
}
