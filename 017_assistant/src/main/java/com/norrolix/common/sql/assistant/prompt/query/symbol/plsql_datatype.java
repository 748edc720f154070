/*
 * Suggests PL/SQL type names from two sources: schema types, and types declared earlier in the
 * current block. The schema types come from the qualifying schema, or from the user's own schema
 * when there is no single qualifier. getCurDataTypePrompts walks the parser value stack from the
 * top down and looks only at non-empty dm_lst_t values. It turns type declarations among each
 * list's leading statement nodes into DATA_TYPE prompts, and these are appended after the schema
 * types.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_decl_plsql_type_t;
import dm.npar.npar_decl_stmt_t;
import dm.npar.npar_stmt_t;

import java.util.ArrayList;
import java.util.List;

public class plsql_datatype extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {

		List<Prompt> prompts = new ArrayList<Prompt>();
		// A one-element parent is a schema qualifier, so only that schema's types are listed. A
		// null, empty or longer parent falls back to the user's own schema.
		if (parent != null && parent.length == 1) {
			// sch.?{1}
			appendList(prompts, QueryUtil.getSchemaObjects(queryConfig, PromptType.TYPE, parent[0]));
		} else {
			// sch.? sch?
			appendList(prompts, getSelfSchemaObjects(queryConfig, PromptType.TYPE, userName));
		}

		// 当前环境的模式下的自定义类型
		appendList(prompts, getCurDataTypePrompts(queryConfig, queryYYStack, inputSQL));

		return prompts;
	}

	/**
	 * 当前环境的模式下的自定义类型
	 */
	private List<Prompt> getCurDataTypePrompts(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL) {
		List<Prompt> prompts = new ArrayList<>();
		// 从右向左遍历规约栈中所有值
		for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
			// Only non-empty dm_lst_t values can hold earlier statements. Nulls and any other
			// stack objects are passed over.
			Object obj = queryYYStack.getValueStack()[i];
			if (obj == null) {
				continue;
			} else if (!(obj instanceof dm_lst_t)) {
				continue;
			}
			dm_lst_t dm_lst = (dm_lst_t) obj;
			if (dm_lst.size() == 0) {
				continue;
			}
			// 前面语句
			for (int j = 0; j < dm_lst.size(); j++) {
				// The inner scan stops at the first node whose data is not an npar_stmt_t. So only
				// the run of statement nodes at the front of a list is examined, and anything
				// after a non-statement node is ignored.
				Object data = ((dm_lst_node_t) dm_lst.get(j)).data;
				if (!(data instanceof npar_stmt_t)) {
					break;
				}
				npar_stmt_t npar_stmt = (npar_stmt_t) data;
				// 61: 声明语句
				if (npar_stmt.stmt_type != 61) {
					continue;
				}

				// 只考虑变量声明类型
				npar_decl_stmt_t npar_decl_stmt = npar_stmt.info.decl_stmt;
				// Statements without decl_stmt, or declarations without decl_plsql_type, produce
				// no prompt.
				if (npar_decl_stmt == null) {
					continue;
				}
				npar_decl_plsql_type_t npar_decl_plsql_type = npar_decl_stmt.decl_plsql_type;
				if (npar_decl_plsql_type == null) {
					continue;
				}

				// Names are not de-duplicated. A type declared in two scanned lists yields two
				// prompts.
				prompts.add(PromptUtil.newPrompt(npar_decl_plsql_type.name, PromptType.DATA_TYPE));

			}
		}
		return prompts;
	}

}
