/*
 * Lists objects for a generic object name: tables, views, functions, procedures and packages of
 * one schema, plus all schema names when no single qualifier part was typed.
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

public class full_obj_name extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    // With a one-part qualifier, that schema is searched through the same per-user lookup used for
    // the current user, not through QueryUtil.getSchemaObjects.
    if (parent != null && parent.length == 1) {
      getSchemaObjects(prompts, queryConfig, parent[0]);
    } else {
      getSchemaObjects(prompts, queryConfig, userName);
      appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
    }
    return prompts;
  }

  /**
   * Appends into the caller's list in a fixed order, so tables come first and packages last in the
   * result.
   */
  private void getSchemaObjects(List<Prompt> prompts, QueryConfig queryConfig, String schName) {
    appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.TABLE, schName));
    appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.VIEW, schName));
    appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.FUNCTION, schName));
    appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.PROCEDURE, schName));
    appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.PACKAGE, schName));
  }


}
