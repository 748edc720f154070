/*
 * getPromptsByParent copies the result of getVariablePrompts into a fresh list. getVariablePrompts
 * scans the value stack from top to bottom for dm_lst_t lists. In each list it walks the nodes
 * while they hold npar_stmt_t objects and reads the declaration info of statements whose type is
 * 61.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_decl_stmt_t;
import dm.npar.npar_stmt_t;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>变量 自定义类型成员
 */
public class member2 extends BaseSymbol {

    @Override
    protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL curPos,
                                              String curNonTerminalSymbol, String[] parent, String userName) {
        List<Prompt> result = new ArrayList<Prompt>();
        appendList(result, getVariablePrompts(queryConfig, queryYYStack, curPos));
        return result;
    }


    // 遍历变量定义语句；目前不产生提示项
    private List<Prompt> getVariablePrompts(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL curPos) {
        List<Prompt> result = new ArrayList<Prompt>();
        // Scanning from the top means the most recently parsed declaration lists are reached
        // first.
        for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
            Object obj = queryYYStack.getValueStack()[i];
            if (obj != null && obj instanceof dm_lst_t) {
                // 1行变量定义
                dm_lst_t dm_lst = (dm_lst_t) obj;
                if (dm_lst.size() == 0) {
                    continue;
                }
                // 一行可能定义多个变量
                for (int j = 0; j < dm_lst.size(); j++) {
                    dm_lst_node_t dm_lst_node = (dm_lst_node_t) dm_lst.get(j);
                    Object data = dm_lst_node.data;
                    if (data instanceof npar_stmt_t) {
                        npar_stmt_t npar_stmt = (npar_stmt_t) data;
                        // 变量语句
                        if (npar_stmt.stmt_type == 61) {
                            npar_decl_stmt_t npar_decl_stmt = npar_stmt.info.decl_stmt;
                        }
                    } else {
                        // The first node whose data is not an npar_stmt_t ends the walk of this
                        // list, so its later nodes are not read. The outer scan then continues
                        // with the next lower stack slot.
                        break;
                    }
                }
            }

        }
        return result;
    }
}
