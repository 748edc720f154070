/*
 * Decides which kind of procedural object a name refers to and lists those objects. If slot 1
 * holds the Integer 5, marked as DROP, the kind is read from slot 2. Otherwise it is read from
 * slot 4, and TYPE in slot 3 overrides it. An unresolved kind returns nothing; otherwise a
 * one-part qualifier limits the lookup to that schema, and any other qualifier lists the user's
 * objects plus all schema names.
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

public class full_proc_name extends BaseSymbol {
  @Override
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    PromptType promptType = PromptType.UNKNOW;
    int sqlStmtType = 0;
    if (queryYYStack.getValueStack().length >= 2) {
      Object typeObject = queryYYStack.getValueStack()[1];
      if (typeObject != null) {
        if (typeObject instanceof Integer) {
          // The value is compared through its text form. Only 5 selects the DROP path; any other
          // number, or a non-Integer, leaves the declaration path.
          if (Integer.parseInt(typeObject.toString()) == 5) {// DROP
            sqlStmtType = 1;
          }
        }
      }
    }
    if (sqlStmtType == 1) {
      promptType = getPromptType(queryYYStack.getValueStack()[2]);
    } else {
      /*
       * 分支： <sql_stmt> : DECLARE full_proc_name opt_dec_procedure_list <stmts> <nested_proc_decl_list>
       * END | DECLARE FUNCTION full_proc_name opt_prameter_list RETURN <dec_type> <BRACE nested_proc_decl_list>
       * END | DECLARE FUNCTION full_proc_name opt_prameter_list RETURN <dec_type> <BRACE nested_proc_decl_list>
       * SEMI | DECLARE PROCEDURE full_proc_name OLEBASE <digit_literal>:<digit_literal> AS LANGUAGE C CALLSPEC external_proc_spec
       * | DECLARE FUNCTION full_proc_name OLEBASE <digit_literal>:<digit_literal> AS LANGUAGE C CALLSPEC
       * external_proc_spec
       */
      if (queryYYStack.getValueStack().length >= 5) {
        // Slot 4 is read first so that a TYPE string in slot 3 can override it. For example, 'P'
        // in slot 4 gives PACKAGE unless slot 3 is TYPE.
        promptType = getPromptType(queryYYStack.getValueStack()[4]);
      }
      if (queryYYStack.getValueStack().length >= 4) {
        Object object = queryYYStack.getValueStack()[3];
        if (object != null) {
          if (object instanceof String) {
            if (StringUtil.equalsIgnoreCase("TYPE", object.toString())) {
              promptType = PromptType.TYPE;
            }
          }
        }
      }
    }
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

  /**
   * Maps one stack value to a prompt type. The Characters 'P', 'C' and 'T' give PACKAGE, CLASS and
   * TYPE, the strings PROCEDURE and FUNCTION in any case give those types, and null or anything
   * else gives UNKNOW. It is also called from full_proc_name2.
   */
  public static PromptType getPromptType(Object object) {
    if (object != null) {
      if (object instanceof Character) {
        if ('P' == (Character) object)
          return PromptType.PACKAGE;
      }
    }
    if (object != null) {
      if (object instanceof Character) {
        if ('C' == (Character) object)
          return PromptType.CLASS;
      }
    }
    if (object != null) {
      if (object instanceof Character) {
        if ('T' == (Character) object)
          return PromptType.TYPE;
      }
    }
    if (object != null) {
      if (object instanceof String) {
        if (StringUtil.equalsIgnoreCase("PROCEDURE", object.toString())) {
          return PromptType.PROCEDURE;
        }
      }
    }
    if (object != null) {
      if (object instanceof String) {
        if (StringUtil.equalsIgnoreCase("FUNCTION", object.toString())) {
          return PromptType.FUNCTION;
        }
      }
    }
    return PromptType.UNKNOW;
  }
}
