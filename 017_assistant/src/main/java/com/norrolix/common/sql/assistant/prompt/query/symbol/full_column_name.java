/*
 * Produces column prompts for column-list positions. It gathers table and view descriptors from
 * the value stack and asks the base class for their columns, passing an extra flag when the symbol
 * is full_column_list. If that gives nothing and slots two and three read ON and COLUMN, as in a
 * materialized view index clause, it falls back to listing tables, views, schemas or columns
 * according to the typed qualifier.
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

import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

public class full_column_name extends BaseSymbol {
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    List<npar_normal_tv_t> tvList = new ArrayList<npar_normal_tv_t>();
    for (int i = 0; i < queryYYStack.getSize(); i++) {
      Object obj = queryYYStack.getValueStack()[i];
      if (obj != null) {
        addNparNormalTV(tvList, obj);
      }
    }
    // The symbol is compared ignoring case. This flag, and a second flag that is true only when
    // exactly one descriptor was found, go to getPrompts for every descriptor.
    boolean includeAllColumns = StringUtil.equalsIgnoreCase(nonTerminalSymbol, "full_column_list");
    for (int i = 0; i < tvList.size(); i++) {
      npar_normal_tv_t tmpTv = tvList.get(i);
      NparTvObj nparTvObj = new NparTvObj(tmpTv);
      appendList(prompts,
          getPrompts(queryConfig, nparTvObj, false, includeAllColumns, tvList.size() == 1));
    }

    if (prompts.size() == 0) {
      // ##物化视图索引
      // <full_column_list> : OOPS <identifier> ON COLUMN # <full_column_list>
      //
      // <full_column_list> : OOPS <identifier> ON COLUMN
      // <full_column_list> : OOPS <identifier> ON <full_column_list>
      if (queryYYStack.getValueStack().length >= 4) {
        // Slots 2 and 3 are read by position and compared through toString, so any value whose
        // text is ON or COLUMN in any case matches.
        Object object1 = queryYYStack.getValueStack()[2];
        Object object2 = queryYYStack.getValueStack()[3];
        if (object1 != null && object2 != null) {
          if (StringUtil.equalsIgnoreCase("ON", object1.toString())) {
            if (StringUtil.equalsIgnoreCase("COLUMN", object2.toString())) {
              // table/view/column
              appendList(prompts,
                  getColumnPrompts(queryConfig, queryYYStack, parent, userName));
            }
          }
        }
      }
    }

    return prompts;
  }

  /**
   * Chooses prompts by qualifier depth. One part lists that schema's tables and views plus
   * getColumns results, with the user name as the first argument. Two parts ask getColumns with
   * both parts. Anything else lists the user's own tables and views and all schema names. Callers
   * pass the user name in as schemaName.
   */
  private List<Prompt> getColumnPrompts(QueryConfig queryConfig, QueryYYStack queryYYStack,
      String[] parent, String schemaName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    if (parent != null && parent.length == 1) {
      // 查找模式下表或视图
      appendList(prompts,
          QueryUtil.getSchemaObjects(queryConfig, PromptType.TABLE, parent[0]));
      appendList(prompts,
          QueryUtil.getSchemaObjects(queryConfig, PromptType.VIEW, parent[0]));
      appendList(prompts, QueryUtil.getColumns(queryConfig, schemaName, parent[0]));
    } else if (parent != null && parent.length == 2) {
      appendList(prompts, QueryUtil.getColumns(queryConfig, parent[0], parent[1]));
    } else {
      appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.TABLE, schemaName));
      appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.VIEW, schemaName));
      appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
    }
    return prompts;
  }
}
