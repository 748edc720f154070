/*
 * Handles prompts for a bare identifier, mainly one followed by a dot. It takes the top non-null
 * value on the parse stack. If that value is a dot, it steps back to the qualifier before it and,
 * depending on the current non-terminal, offers sequences, columns of referenced tables, objects
 * named by the qualifier, or the prompts of the symbol class for that non-terminal. A DIRECTORY
 * keyword instead yields directory names.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.CurNonTerminalSymbol;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;

import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

public class id extends BaseSymbol{
    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig,QueryYYStack queryYYStack,InputSQL curPos, String curNonTerminalSymbol,String[] parent, String userName) {
    	List<Prompt> totalList=new ArrayList<Prompt>();
        int valueIndex=findNotNullValueIndex(queryYYStack);
        // When no non-null value is found, valueIndex is -1 and tmpObj becomes an empty string.
        // That value matches neither branch below, so the list stays empty.
        Object tmpObj = valueIndex!=-1?queryYYStack.getValueStack()[valueIndex]:"";
        if(tmpObj==null){
            return totalList;
        }else if(StringUtil.equals(tmpObj.toString(),".")){
            //有小数点连接，下一步找上一个非null对象
            valueIndex = findNotNullValueIndex(queryYYStack, valueIndex - 1);
            tmpObj = valueIndex!=-1?queryYYStack.getValueStack()[valueIndex]:"";
            // Slot 2 is read only on stacks longer than three. When it holds the Integer 640, the
            // qualifier is treated as a schema and only its sequences are returned, skipping the
            // non-terminal dispatch.
            if(queryYYStack.getValueStack().length>3){
                Object object = queryYYStack.getValueStack()[2];
                if(object != null && object instanceof Integer){
                    if(Integer.valueOf(object.toString()) == 640) {

                        PromptUtil.appendList(totalList,QueryUtil.getSchemaObjects(
                                queryConfig, PromptType.SEQUENCE,tmpObj.toString()));
                        return totalList;
                    }
                }
            }
            // Otherwise the qualifier text, for example HR.EMP, is passed to getObjectByLastState
            // together with its stack position.
            PromptUtil.appendList(totalList,getObjectByLastState(queryConfig, queryYYStack, curPos, tmpObj.toString(), valueIndex, userName));
        }else if(tmpObj instanceof String &&StringUtil.equalsIgnoreCase(tmpObj.toString(),"DIRECTORY")){
            PromptUtil.appendList(totalList,QueryUtil.getDBObjects(queryConfig,
                    PromptType.DIRECTORY));
        }
        return totalList;
    }

    /**
     * Chooses what may follow qualifier parentStr from the current non-terminal.
     * SQLUtil.splitFullName splits parentStr first, and the number of parts picks the branch
     * below. Insert, update and column-list contexts yield nothing. Expression contexts such as
     * WHERE, GROUP BY, ORDER BY, the select list and join conditions yield columns. Any other
     * non-terminal is handed to its registered symbol class.
     */
    private List<Prompt> getObjectByLastState(QueryConfig queryConfig,
                                              QueryYYStack queryYYStack,
                                              InputSQL curPos,
                                              String parentStr,
                                              int valueIndex , String userName) {
        String[] parentStrArr = SQLUtil.splitFullName(parentStr);
        CurNonTerminalSymbol curNonTerminalSymbol = getCurNonTerminalSymbol(queryYYStack);
        List<Prompt> prompts = new ArrayList<Prompt>();
        if(curNonTerminalSymbol == null){
            // 未取得当前非终结符，不做提示
            return prompts;
        }
        String nonTerminalSymbol = curNonTerminalSymbol.getNonTerminalSymbol();
        //insert 和 update 语句优先判断
        if(nonTerminalSymbol.equals("insert_tail") //
                || nonTerminalSymbol.equals("update_stmt_body")//
                || nonTerminalSymbol.equals("full_column_list") ){
            // 此处不做提示
        }else if(nonTerminalSymbol.equals("search_condition") //
                ||nonTerminalSymbol.equals("group_null")//
                ||nonTerminalSymbol.equals("order_by")//
                ||nonTerminalSymbol.equals("sel_clause_app")//
                ||nonTerminalSymbol.equals("select_item_list")//
                ||nonTerminalSymbol.equals("select_clause")//
                ||nonTerminalSymbol.equals("join_condition")){
            //构建所有的column
            if(parentStrArr.length>1){
                // With two parts, getObjcets looks up columns and functions for that pair. Three
                // or more parts reach getObjcets but match none of its branches and add nothing.
                prompts.addAll(getObjcets(queryConfig,parentStrArr));
            }else if(parentStrArr.length==1){
                // With one part, the qualifier could be an alias, a table name or a schema, so
                // prompts for each reading are gathered.
                List<npar_normal_tv_t> tvList=new ArrayList<npar_normal_tv_t>();
                //1.获得所有语句中的表结构(可能重复,因为重复的没办法区分真正要取的是哪个表的数据)
                if(nonTerminalSymbol.equals("search_condition")//where import condition
                        ||nonTerminalSymbol.equals("group_null")//group by import
                        ||nonTerminalSymbol.equals("select_item_list")//select key word import
                        ||nonTerminalSymbol.equals("join_condition")//left join SUBSELECT import
                        ||nonTerminalSymbol.equals("select_clause")//select key word import
                        ||nonTerminalSymbol.equals("order_by")//select key word import
                        ||nonTerminalSymbol.equals("sel_clause_app")){
                    // Every expression context reaches this scan. It collects table references
                    // from the top of the stack downward and keeps duplicates.
                    for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
                        Object obj = queryYYStack.getValueStack()[i];
                        if (obj != null) {
                            addNparNormalTV(tvList,obj);
                        }
                    }
                    //构建所有的table
                    if(nonTerminalSymbol.equals("select_item_list")){
                        // In a select list, the symbol class registered for select_item_list is
                        // also asked for prompts with the same one-part parent. Its prompts are
                        // added before the column prompts.
                        BaseSymbol baseSymbol = QueryUtil.getBaseSymbol(nonTerminalSymbol);
                        if (baseSymbol != null) {
                            appendList(prompts, baseSymbol.getPromptsByParentWithTempInfo(queryConfig, queryYYStack, curPos, nonTerminalSymbol, parentStrArr, userName));
                        }
                    }
                }
                //2.加载各表结构的字段
                for (int i = 0 ; i<tvList.size();i++) {
                    npar_normal_tv_t tmpTv = tvList.get(i);


                    //load column
                    NparTvObj nparTvObj = new NparTvObj(tmpTv);
                    // Each collected table reference is wrapped in NparTvObj and asked for prompts
                    // under qualifier parentStr.
                    appendList(prompts,getPrompts(queryConfig, nparTvObj, false,false,false,parentStr));
                }
                //可能是db_name,owner
                appendList(prompts, getObjcets(queryConfig, new String[]{parentStr}));
                return prompts;
            }
        }else{
            // Any other non-terminal is delegated with the split qualifier. When no class is
            // registered and debug is on, the name is printed to stderr and no prompts are added.
            BaseSymbol baseSymbol = QueryUtil.getBaseSymbol(nonTerminalSymbol);
            if (baseSymbol != null) {
                appendList(prompts, baseSymbol.getPromptsByParentWithTempInfo(queryConfig, queryYYStack, curPos, nonTerminalSymbol, parentStrArr, userName));
            }else{
                if (PromptUtil.DEBUG) {
                    System.err.println("BASE_SYMBOL_MAP not exist:" + nonTerminalSymbol);
                }
            }
        }
        return prompts;
    }

    /**
     * Maps 0, 1 or 2 name parts to database lookups. A null array counts as zero parts, and zero
     * parts give all schemas, tables and views. One part gives tables and views of that schema,
     * columns of that table, and functions under SYS and that name. Two parts give columns of
     * schema.table and functions under both parts. Longer arrays give an empty list.
     */
    private static List<Prompt> getObjcets(QueryConfig queryConfig, String[] objArr) {
        if(objArr == null){
            objArr = new String[]{};
        }
        List<Prompt> totalList=new ArrayList<Prompt>();
        if(objArr.length==0){
            PromptUtil.appendList(totalList,
                    QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
            PromptUtil.appendList(totalList,
                    QueryUtil.getDBObjects(queryConfig, PromptType.TABLE));
            PromptUtil.appendList(totalList,
                    QueryUtil.getDBObjects(queryConfig, PromptType.VIEW));
        }else if(objArr.length==1){
            PromptUtil.appendList(totalList,
                    QueryUtil.getSchemaObjects(queryConfig, PromptType.TABLE, objArr[0]));
            PromptUtil.appendList(totalList,
                    QueryUtil.getSchemaObjects(queryConfig, PromptType.VIEW, objArr[0]));
            PromptUtil.appendList(totalList,
                    QueryUtil.getColumns(queryConfig, null, objArr[0]));
            PromptUtil.appendList(totalList,
                    QueryUtil.getFunctions(queryConfig,new String[]{"SYS",objArr[0]},"",false));
        } else if(objArr.length==2) {
            PromptUtil.appendList(totalList,
                    QueryUtil.getColumns(queryConfig, objArr[0], objArr[1]));
            PromptUtil.appendList(totalList,
                    QueryUtil.getFunctions(queryConfig,objArr,"",false));
        }
        return totalList;
    }

}
