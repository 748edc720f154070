/*
 * Builds prompts for a table or view name. With one qualifier it lists that schema's tables and
 * views. It also adds columns of any table reference already parsed on the stack whose alias, or
 * else last name part, equals the qualifier ignoring case; so after FROM T1 A, typing A. shows the
 * columns of T1. Without a single qualifier it offers schemas, dynamic tables, and the user's own
 * tables and views.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.util.StringUtil;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

public class full_tv_name extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String curNonTerminalSymbol,
                                                  String[] parent, String userName){
        List<Prompt> prompts = new ArrayList<Prompt>();
        if(parent!= null&&parent.length==1){
            appendList(prompts, QueryUtil.getSchemaObjects(queryConfig,
                    PromptType.TABLE, parent[0]));
            appendList(prompts, QueryUtil.getSchemaObjects(queryConfig,
                    PromptType.VIEW, parent[0]));
            List<npar_normal_tv_t> tvList=new ArrayList<npar_normal_tv_t>();
            // Walks the value stack from top to bottom, so the latest table references are
            // collected first; null slots are skipped.
            for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
                Object obj = queryYYStack.getValueStack()[i];
                if (obj != null) {
                    addNparNormalTV(tvList,obj);
                }
            }
            for (int i = 0 ; i<tvList.size();i++) {
                npar_normal_tv_t tmpTv = tvList.get(i);
                String tvName = "";
                // An alias wins over the table name. For FROM HR.EMP E, tvName is E; with no
                // alias, tvName is the last element of the qualified name, EMP. An empty or null
                // name list leaves tvName as an empty string.
                if (tmpTv.alias_name != null) {
                    tvName = tmpTv.alias_name.toString();
                }else{
                    dm_lst_t fullName= tmpTv.full_tv_name.qualified_name;
                    if(fullName!=null&&fullName.size()>0){
                        tvName=((dm_lst_node_t)fullName.get(fullName.size()-1)).toString();
                    }
                }
                //如果parent存在，比较tableName,如果存在且不同,忽略该项,否则继续输出
                if(parent.length>0&& !StringUtil.equalsIgnoreCase(parent[0],tvName)){
                    continue;
                }else{
                    NparTvObj nparTvObj = new NparTvObj(tmpTv);
                    prompts.addAll(getPrompts(queryConfig, nparTvObj, false));
                }
            }
        }else{
            // The order of these four calls sets the order of prompts in the result: schemas
            // first, the user's views last.
            appendList(prompts,QueryUtil.getDBObjects(queryConfig,PromptType.SCHEMA));
            appendList(prompts,QueryUtil.getDBObjects(queryConfig,PromptType.V$DYNAMIC_TABLES));
            appendList(prompts,getSelfSchemaObjects(queryConfig,PromptType.TABLE,userName));
            appendList(prompts,getSelfSchemaObjects(queryConfig,PromptType.VIEW,userName));
        }
        return prompts;
    }
}
