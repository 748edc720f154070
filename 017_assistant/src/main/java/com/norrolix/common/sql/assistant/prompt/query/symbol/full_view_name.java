/*
 * Offers view-name prompts. A single schema qualifier limits the list to that schema's views.
 * Anything else, including a null parent or a name of two or more parts, gives the user's own
 * views followed by all schema names.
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

public class full_view_name extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String curNonTerminalSymbol,
                                                  String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        if(parent!= null && parent.length==1){
            appendList(prompts,QueryUtil.getSchemaObjects(queryConfig,
                    PromptType.VIEW,parent[0]));
        }else {
            // userName is only used on this path; which schema counts as the user's own is decided
            // inside getSelfSchemaObjects.
            appendList(prompts, getSelfSchemaObjects(queryConfig,PromptType.VIEW,userName));
            appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
        }
        return prompts;
    }
}
