/*
 * Works out the object kind of a drop-style statement from the first Integer keyword code on the
 * parser value stack. It maps that code to a prompt type and lists matching objects from the named
 * schema or from the whole database.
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

public class drop_stmt_body_1 extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> totalList = new ArrayList<Prompt>();
    PromptType promptType = PromptType.UNKNOW;
    int lexerKWtype = -1;
    // Only the first four slots are examined and the first Integer found wins. If there is none,
    // -1 is passed to lexer2PromptType with false as the public flag.
    for (int i = 0; i < queryYYStack.getValueStack().length && i < 4; i++) {
      Object object = queryYYStack.getValueStack()[i];
      if (object != null) {
        if (object instanceof Integer) {
          lexerKWtype = Integer.valueOf((Integer) object);
          break;
        }
      }
    }
    promptType = QueryUtil.lexer2PromptType(lexerKWtype, false);
    // An UNKNOW mapping returns the empty list without querying anything.
    if (promptType != PromptType.UNKNOW) {
      if (parent != null && parent.length == 1) {
        appendList(totalList, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0]));
      } else {
        appendList(totalList, QueryUtil.getDBObjects(queryConfig, promptType));
      }
    }
    return totalList;
  }
}
