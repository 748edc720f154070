/*
 * Derives the object kind of a generic object name from the parser value stack and lists matching
 * objects. A String followed by an Integer keyword code in the first four slots is mapped to a
 * prompt type, using a public flag read from the stack. Separately, HUGE followed by TABLESPACE in
 * slots two and three adds huge tablespace prompts. Both lookups append to one list, so both can
 * contribute.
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

public class full_object_name extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    PromptType promptType = PromptType.UNKNOW;
    int lexerKWtype = -1;
    // The pairs checked are (0,1), (1,2) and (2,3). The first pair holding a String then an
    // Integer supplies the code, and -1 means none was found.
    for (int i = 1; i < queryYYStack.getValueStack().length && i < 4; i++) {
      Object object1 = queryYYStack.getValueStack()[i - 1];
      Object object2 = queryYYStack.getValueStack()[i];
      if (object1 != null && object2 != null) {
        if (object2 instanceof Integer && object1 instanceof String) {
          lexerKWtype = Integer.valueOf((Integer) object2);
          break;
        }
      }
    }
    if (lexerKWtype >= 0) {
      boolean isPublic = QueryUtil.isPublicObject(queryYYStack);
      promptType = QueryUtil.lexer2PromptType(lexerKWtype, isPublic);
      appendList(prompts, getPrompts(queryConfig, parent, userName, promptType));
    }

    // Resetting to UNKNOW makes the second lookup return nothing unless the HUGE TABLESPACE check
    // below matches.
    promptType = PromptType.UNKNOW;
    /*
     * | CREATE TABLE identifier . CHARACTER SET | CREATE TABLE identifier . CHARSET | CREATE TABLE
     * identifier . CONSTRAINT | CREATE TABLE identifier . PARTITION || CREATE TABLE identifier .
     * identifier USING | CREATE TABLE identifier . CHARACTER | CREATE TABLE identifier . CHARACTER
     * # table_cons_name |##create table auth xx . huge tablespace
     */
    if (queryYYStack.getValueStack().length >= 4) {
      Object object2 = queryYYStack.getValueStack()[2];
      Object object3 = queryYYStack.getValueStack()[3];
      if (object2 != null && object3 != null) {
        if (object2 instanceof String && object3 instanceof String) {
          if (StringUtil.equalsIgnoreCase(object2.toString(), "HUGE")) {
            if (StringUtil.equalsIgnoreCase(object3.toString(), "TABLESPACE")) {
              promptType = PromptType.HUGE_TABLESPACE;
            }
          }
        }
      }
    }
    appendList(prompts, getPrompts(queryConfig, parent, userName, promptType));
    return prompts;
  }

  /**
   * Returns empty for UNKNOW. A one-part qualifier lists that schema's objects of the type.
   * Otherwise it lists the user's own objects, then all schema names, or instead all database
   * objects of the type when isDBObjectType reports true.
   */
  private List<Prompt> getPrompts(QueryConfig queryConfig, String[] parent, String userName,
      PromptType promptType) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    if (promptType == PromptType.UNKNOW) {
      return prompts;
    }
    if (parent != null && parent.length == 1) {
      appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, promptType, parent[0]));
    } else {
      appendList(prompts, getSelfSchemaObjects(queryConfig, promptType, userName));
      if (!QueryUtil.isDBObjectType(promptType)) {
        appendList(prompts, QueryUtil.getDBObjects(queryConfig, PromptType.SCHEMA));
      } else {
        appendList(prompts, QueryUtil.getDBObjects(queryConfig, promptType));
      }

    }
    return prompts;
  }
}
