/*
 * Lists schema-level synonyms. With one qualifier part it lists only those of the named schema;
 * otherwise it lists the user's own synonyms followed by every schema name.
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

public class full_synonym_name extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    // Null, empty and multi-part qualifiers go to the unqualified branch. The parser stack and
    // input SQL are not consulted.
    if (parent != null && parent.length == 1) {
      appendList(prompts,
          QueryUtil.getSchemaObjects(queryConfig, PromptType.SCH_SYNONYM, parent[0]));
    } else {
      appendList(prompts,
          getSelfSchemaObjects(queryConfig, PromptType.SCH_SYNONYM, userName));
      appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
    }
    return prompts;
  }
}
