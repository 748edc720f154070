/*
 * Offers index-name prompts. When slots 2 and 3 of the value stack are the strings CONTEXT and
 * INDEX, in any case, it lists context indexes from the whole database. Otherwise a single schema
 * qualifier gives that schema's indexes, and anything else gives the user's own indexes plus all
 * schemas.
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
 * <p>索引
 */
public class index_name extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String curNonTerminalSymbol,
                                              String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        // UNKNOW only marks the non-context case and is never passed to a query.
        PromptType promptType = PromptType.UNKNOW;
        // Four slots must exist before slots 2 and 3 are read. Both must be non-null Strings, so a
        // token held as another type never selects context indexes.
        if(queryYYStack.getValueStack().length>=4){
            Object object = queryYYStack.getValueStack()[2];
            Object object1 = queryYYStack.getValueStack()[3];
            if(object != null && object instanceof String&&StringUtil.equalsIgnoreCase("context",object.toString()) &&
                    object1!= null && object1 instanceof String&&StringUtil.equalsIgnoreCase("index",object1.toString())){
                promptType = PromptType.CONTEXT_INDEX;
            }
        }
        if(promptType == PromptType.CONTEXT_INDEX){
            // Context indexes ignore parent and userName, so a qualifier typed before the dot does
            // not narrow this list.
            appendList(prompts,QueryUtil.getDBObjects(queryConfig,PromptType.CONTEXT_INDEX));
        }else {
            if (parent != null && parent.length == 1) {
                appendList(prompts, QueryUtil.getSchemaObjects(queryConfig,
                        PromptType.INDEX, parent[0]));
            } else {
                appendList(prompts, getSelfSchemaObjects(queryConfig,PromptType.INDEX,userName));
                appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
            }
        }
        return prompts;
    }
}
