/*
 * Picks the object kind from slot 4 through full_proc_name.getPromptType and lets a TYPE or
 * PROCEDURE string in slot 3 override it. It then lists matching objects from a one-part
 * qualifier's schema, or from the user's schema followed by all schema names. Unlike
 * full_proc_name, it never checks for a DROP code.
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

public class full_proc_name2 extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    PromptType promptType = PromptType.UNKNOW;
    if (queryYYStack.getValueStack().length >= 5) {
      promptType = full_proc_name.getPromptType(queryYYStack.getValueStack()[4]);
    }
    if (queryYYStack.getValueStack().length >= 4) {
      Object object = queryYYStack.getValueStack()[3];
      if (object != null) {
        // Both comparisons run on the same string but at most one can match, so their order does
        // not matter, and either one beats the value from slot 4.
        if (object instanceof String) {
          if (StringUtil.equalsIgnoreCase("TYPE", object.toString())) {
            promptType = PromptType.TYPE;
          }
          if (StringUtil.equalsIgnoreCase("PROCEDURE", object.toString())) {
            promptType = PromptType.PROCEDURE;
          }
        }
      }
    }
    // If no kind was found, the result is an empty list.
    if (promptType == PromptType.UNKNOW) {
      return prompts;
    }
    if (parent != null && parent.length == 1) {
      appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0]));
    } else {
      appendList(prompts, getSelfSchemaObjects(queryConfig, promptType, userName));
      appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
    }
    return prompts;
  }
}
