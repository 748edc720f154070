/*
 * Offers column prompts for an index definition. It gathers every table reference on the parse
 * stack, bottom to top. If none is found, it looks for the word ON followed by a name list, as in
 * CREATE INDEX I1 ON S1.T1(C1), and builds a table reference from that list. The columns of each
 * collected table become the prompts.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.util.StringUtil;

import dm.dm_lst_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>索引字段
 */
public class index_column_name extends BaseSymbol {
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL curPos, String curNonTerminalSymbol,String[] parent, String userName) {
        List<Prompt> prompts = new ArrayList<Prompt>();
        List<npar_normal_tv_t> tvList=new ArrayList<npar_normal_tv_t>();
        //1.获得所有语句中的表结构(可能重复,因为重复的没办法区分真正要取的是哪个表的数据)
        for (int i = 0; i < queryYYStack.getSize(); i++) {
            Object obj = queryYYStack.getValueStack()[i];
            if (obj != null) {
                addNparNormalTV(tvList,obj);
            }
        }
        //1.1 当前表为空时，取索引关键字on之后对应的[索引表/视图]的字段   例如：CREATE INDEX TT_01 ON TESTBIGDATA.TSRC2(DC_OP_TYPE1);
        if(tvList.size() == 0){
            Object[] objects = queryYYStack.getValueStack();
            // The search starts at the second-to-last slot so objects[i+1] stays in bounds. It
            // moves backward and stops at the first ON whose next slot is a dm_lst_t. It covers
            // the whole array, not only the first getSize() entries.
            for (int i = objects.length-2; i >= 0; i--) {
                Object current = objects[i];
                Object next = objects[i+1];
                if(current!= null && next != null && StringUtil.equalsIgnoreCase("ON", current.toString()) && next instanceof dm_lst_t){
                    npar_full_tv_name_t npar_full_tv_name = new npar_full_tv_name_t();
                    npar_full_tv_name.qualified_name  = (dm_lst_t)next;
                    addNparNormalTV(tvList,npar_full_tv_name);
                    break;
                }
            }
        }
        //2.加载各表结构的字段
        for (int i = 0 ; i<tvList.size();i++) {
            npar_normal_tv_t tmpTv = tvList.get(i);
            //load column
            NparTvObj nparTvObj = new NparTvObj(tmpTv);
            appendList(prompts,getPrompts(queryConfig, nparTvObj, false));

        }
        return prompts;
    }
}
