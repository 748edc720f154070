/*
 * Offers view-name prompts that switch to materialized views when the statement asks for them. It
 * reads the third value-stack slot, and if it holds the word MATERIALIZED in any case, the object
 * type becomes MATERIALIZED_VIEW. The rest follows the usual pattern: for a single qualifier, that
 * schema's objects; otherwise, the user's own objects plus all schemas.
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

/**
 * <p>物化视图
 */
public class full_view_name2 extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String curNonTerminalSymbol,
                                              String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        PromptType promptType = PromptType.VIEW;
        // The check needs at least three slots. On a shorter stack, or when slot 2 is null or any
        // other value, plain views stay selected.
        if(queryYYStack.getValueStack().length>=3){
            Object object = queryYYStack.getValueStack()[2];
            if(object != null && StringUtil.equalsIgnoreCase("MATERIALIZED",object.toString())){
                promptType = PromptType.MATERIALIZED_VIEW;
            }
        }
        if(parent!= null && parent.length==1){
            appendList(prompts,QueryUtil.getSchemaObjects(queryConfig,
                    promptType,parent[0]));
        }else {
            appendList(prompts, getSelfSchemaObjects(queryConfig,promptType,userName));
            // The schema list is queried as plain schemas whatever promptType was chosen.
            appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
        }
        return prompts;
    }
}
