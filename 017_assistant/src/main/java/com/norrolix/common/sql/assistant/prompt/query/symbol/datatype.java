/*
 * Offers data type names. A one-part qualifier lists the custom data types of that schema;
 * otherwise the user's own custom types are combined with database-wide objects of the same prompt
 * type.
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

// 数据类型名
public class datatype extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    // A null qualifier, or one with two or more parts, falls to the unqualified branch, and the
    // parser stack is never read.
    if (parent != null && parent.length == 1) {
      // 模式
      appendList(prompts,
          QueryUtil.getSchemaObjects(queryConfig, PromptType.CUSTOM_DATA_TYPE, parent[0]));
    } else {
      // 用户自身
      appendList(prompts,
          getSelfSchemaObjects(queryConfig, PromptType.CUSTOM_DATA_TYPE, userName));
      // 基本数据类型以及模式
      appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.CUSTOM_DATA_TYPE));
    }
    return prompts;
  }
}
