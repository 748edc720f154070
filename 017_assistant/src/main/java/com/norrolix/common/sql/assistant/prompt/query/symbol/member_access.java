/*
 * Offers prompts for a member access such as :a.name. It collects every table reference on the
 * value stack, top to bottom, and asks each one for prompts with the flag set to true. It then
 * appends the prompts that select_item_list builds from the stack and parent, which cover tables
 * named in the select statement.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>:a.name
 */
public class member_access extends BaseSymbol {

    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String curNonTerminalSymbol,
                                              String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        //1.获得所有语句中的表结构(可能重复,因为重复的没办法区分真正要取的是哪个表的数据)
        List<npar_normal_tv_t> tvList=new ArrayList<npar_normal_tv_t>();
        for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
            Object obj = queryYYStack.getValueStack()[i];
            if (obj != null) {
                addNparNormalTV(tvList, obj);
            }
        }
        //2.加载各表结构的提示
        for (int i = 0; i < tvList.size(); i++) {
            npar_normal_tv_t tmpTv = tvList.get(i);
            NparTvObj nparTvObj = new NparTvObj(tmpTv);
            // Here the flag passed to getPrompts is true, where the table-name symbols pass false;
            // what it switches is decided inside getPrompts.
            prompts.addAll(getPrompts(queryConfig, nparTvObj, true));
        }
        //3.获得select_item_list的表信息，例如:select a from A,B where A.a=B.a
        prompts.addAll(select_item_list.getPromptsByTriable(queryConfig, queryYYStack, curPos,true,false,parent));
        return prompts;
    }
}
