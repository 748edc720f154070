/*
 * Builds code-completion prompts for an SQL statement being parsed. getPrompts picks the schema,
 * calls the subclass's getPromptsByParent, then stamps each returned prompt with the current input
 * token and grammar symbol. Static helpers copy the parser's YYStack into bottom-first arrays,
 * collect table references and select items from parse-tree objects and value-stack entries, and
 * find the nearest grammar symbol of interest in the state stack. Each table reference is turned
 * into column prompts and, optionally, a table prompt and an "<ALL COLUMNS>" entry, with column
 * lookups going through QueryUtil.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.bison.StateUtil;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYState;
import com.norrolix.common.sql.assistant.prompt.bison.xml.Rule;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.CurNonTerminalSymbol;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.PromptTempInfo;
import com.norrolix.common.sql.assistant.prompt.result.ext.AllColumnsExt;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;

import dm.OMG;
import dm.Parser;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lpca.lpca_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_joined_table_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_select_item_t;
import dm.npar.npar_subquery_t;
import dm.parse.YYStack;
import dm.parse.assistant.SqlAssistantNparHandler;

import java.util.ArrayList;
import java.util.List;

import plsql.ParseUtil;

/**
 * 基本符号
 */
public abstract class BaseSymbol {

	/**
	 * 可替换值
	 */
	public final static String TRIABLE_VALUE = "QWEASDZXC";

	/**
	 * 获取指定语法的提示列表
	 * 
	 * @param queryConfig      查询参数
	 * @param queryYYStack     yy栈
	 * @param inputSQL         被解析sql
	 * @param nonTerminalSymbol 非终结符
	 * @return
	 */
	public List<Prompt> getPrompts(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,String nonTerminalSymbol) {
		// The configured schema is passed down only when prompts are limited to the current
		// schema; otherwise an empty schema is used.
		String schema=queryConfig.getSchemaName();
		if (!queryConfig.getPromptConfig().isShowInCurSchema()) {
			schema="";
		}
		// An empty parent array means no parent filter; in getPromptsByTriable, parent[0] filters
		// tables by alias or name.
		return getPromptsByParentWithTempInfo(queryConfig, queryYYStack, inputSQL, nonTerminalSymbol, new String[] {},schema);
	}

	/**
	 * 获取指定节点的子节点提示列表
	 * 
	 * @param queryConfig      查询参数
	 * @param queryYYStack     yy栈
	 * @param inputSQL         被解析sql
	 * @param nonTerminalSymbol 非终结符
	 * @param parent           父节点层次
	 * @return
	 */
	protected abstract List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
			InputSQL inputSQL,String nonTerminalSymbol, String[] parent,String schema);

	/**
	 * 获取指定节点的子节点提示列表(包含临时信息)
	 * 
	 * @param queryConfig      查询参数
	 * @param queryYYStack     yy栈
	 * @param inputSQL         被解析sql
	 * @param nonTerminalSymbol 非终结符
	 * @param parent           父节点层次
	 * @return
	 */
	protected List<Prompt> getPromptsByParentWithTempInfo(QueryConfig queryConfig, QueryYYStack queryYYStack,
			InputSQL inputSQL,String nonTerminalSymbol, String[] parent,String schema) {
		// A null or empty result from the subclass is returned as is, with nothing stamped.
		List<Prompt> prompts = getPromptsByParent(queryConfig, queryYYStack, inputSQL, nonTerminalSymbol, parent,schema);
		if (prompts == null || prompts.size() <= 0) {
			return prompts;
		}
		for (int i = 0; i < prompts.size(); i++) {
			Prompt prompt = prompts.get(i);
			PromptTempInfo promptTempInfo = prompt.getTempInfo();
			// A prompt keeps its temp info only when that info already carries the same token as
			// inputSQL; otherwise new info records the current token and this call's symbol,
			// replacing whatever was there.
			if (promptTempInfo == null || promptTempInfo.getToken() != inputSQL.getToken()) {
				promptTempInfo = new PromptTempInfo();
				promptTempInfo.setToken(inputSQL.getToken());
				promptTempInfo.setNonTerminalSymbol(nonTerminalSymbol);
				prompt.setTempInfo(promptTempInfo);
			}
		}
		return prompts;
	}

	/**
	 * 获取queryYYStack object
	 * 
	 * @param yystack
	 * @return
	 */
	public static QueryYYStack getQueryYYStack(YYStack yystack) {
		// Size is height plus one, and the order is reversed: YYStack position i goes to array
		// index size-1-i. Example: height 2 gives size 3, so stateAt(0) lands at index 2 and
		// stateAt(2) at index 0.
		QueryYYStack realYYStack = new QueryYYStack();
		realYYStack.setSize(yystack.height + 1);
		// 状态栈
		int[] stateStack = new int[realYYStack.getSize()];
		for (int i = 0; i < realYYStack.getSize(); i++) {
			stateStack[realYYStack.getSize() - 1 - i] = yystack.stateAt(i);
		}
		realYYStack.setStateStack(stateStack);
		// 值栈
		Object[] valueStack = new Object[realYYStack.getSize()];
		// Values use the same reversal, so the state and value arrays stay aligned by index.
		for (int i = 0; i < realYYStack.getSize(); i++) {
			valueStack[realYYStack.getSize() - 1 - i] = yystack.valueAt(i);
		}
		realYYStack.setValueStack(valueStack);
		return realYYStack;
	}

	/**
	 * 添加存在在对象中的语句项
	 * 
	 * @param nparSelectItems 现有语句项
	 * @param obj             需要添加的对象
	 */
	protected static void addNparSelectItem(List<npar_select_item_t> nparSelectItems, Object obj) {
		// Null input adds nothing; types other than a list or a subquery are ignored.
		if (obj == null) {
			return;
		}
		if (obj instanceof dm_lst_t) {
			dm_lst_t dm_lst = (dm_lst_t) obj;
			if (dm_lst.size() == 0) {
				return;
			}
			Object tobj = ((dm_lst_node_t) dm_lst.get(0)).data;
			// Only the first node's data is tested; when it is a select item, every node's data is
			// cast to npar_select_item_t.
			if (!(tobj instanceof npar_select_item_t)) {
				return;
			}
			for (int i = 0; i < dm_lst.size(); i++) {
				nparSelectItems.add((npar_select_item_t) ((dm_lst_node_t) dm_lst.get(i)).data);
			}
		} else if (obj instanceof npar_subquery_t) {
			npar_subquery_t npar_subquery = (npar_subquery_t) (obj);
			// For a subquery, its query expression's select item list is handled by the list
			// branch above.
			Object select_item_list = npar_subquery.query_exp.select_item_list;
			addNparSelectItem(nparSelectItems, select_item_list);
		}
	}

	/**
	 * 添加存在在对象中的基本表达式
	 * 
	 * @param nparNormalTVs 现有基本表达式
	 * @param obj           需要添加的对象
	 */
	protected static void addNparNormalTV(List<npar_normal_tv_t> nparNormalTVs, Object obj) {
		// Appends every plain table reference reachable from obj; null, empty lists and unhandled
		// types add nothing.
		if (obj == null) {
			return;
		}
		if (obj instanceof dm_lst_t) {
			dm_lst_t dm_lst = (dm_lst_t) obj;
			if (dm_lst.size() == 0) {
				return;
			}
			Object data = ((dm_lst_node_t) dm_lst.get(0)).data;
			// A list of plain table references is copied whole, in list order.
			if (data instanceof npar_normal_tv_t) {
				for (int i = 0; i < dm_lst.size(); i++) {
					nparNormalTVs.add((npar_normal_tv_t) ((dm_lst_node_t) dm_lst.get(i)).data);
				}
				return;
			} else if (data instanceof npar_joined_table_t) {
				// A join chain is walked through from_tv: each level adds from_tv2's data and
				// normal_tv when present, then steps down. Example: with two nested joins, the
				// outer level's tables are added first, then the inner level's, and the plain
				// table left at the bottom of the chain is added last.
				while (data instanceof npar_joined_table_t) {
					npar_joined_table_t npar_joined_table = (npar_joined_table_t) data;
					if (npar_joined_table.from_tv2 != null) {
						nparNormalTVs.add((npar_normal_tv_t) npar_joined_table.from_tv2.data);
					}
					if (npar_joined_table.normal_tv != null) {
						nparNormalTVs.add(npar_joined_table.normal_tv);
					}
					data = npar_joined_table.from_tv != null ? npar_joined_table.from_tv.data : null;
				}
				if (data instanceof npar_normal_tv_t) {
					nparNormalTVs.add((npar_normal_tv_t) data);
				}
				return;
			}
		} else if (obj instanceof dm_lst_node_t) {
			// A single list node contributes its data only when that is a plain table reference.
			dm_lst_node_t dm_lst_node = (dm_lst_node_t) obj;
			if (dm_lst_node.data instanceof npar_normal_tv_t) {
				nparNormalTVs.add((npar_normal_tv_t) (dm_lst_node.data));
			}
		} else if (obj instanceof npar_normal_tv_t) {
			nparNormalTVs.add((npar_normal_tv_t) obj);
		} else if (obj instanceof npar_subquery_t) {
			npar_subquery_t npar_subquery = (npar_subquery_t) obj;
			// For a subquery, the tables of its from_clause_null are collected by recursion.
			Object fromObject = npar_subquery.query_exp.from_clause_null;
			addNparNormalTV(nparNormalTVs, fromObject);
		} else if (obj instanceof npar_full_tv_name_t) {
			// A bare full name is wrapped in a new table reference that has no alias.
			npar_normal_tv_t npar_normal_tv = new npar_normal_tv_t();
			npar_normal_tv.full_tv_name = (npar_full_tv_name_t) obj;
			nparNormalTVs.add(npar_normal_tv);
		}
	}

	/**
	 * 查询最后一个不为null的索引数据
	 * 
	 * @param queryYYStack
	 * @return
	 */
	public static int findNotNullValueIndex(QueryYYStack queryYYStack) {
		// Scans from the last index, size-1, downward.
		return findNotNullValueIndex(queryYYStack, queryYYStack.getSize() - 1);
	}

	/**
	 * 查询最后一个不为null的索引数据
	 * 
	 * @param queryYYStack
	 * @param startIndex
	 * @return
	 */
	protected static int findNotNullValueIndex(QueryYYStack queryYYStack, int startIndex) {
		// Returns the first index at or below startIndex whose value is not null, or -1 when all
		// are null or startIndex is negative.
		for (int i = startIndex; i >= 0; i--) {
			Object value = queryYYStack.getValueStack()[i];
			if (value == null) {
				continue;
			}
			return i;
		}
		return -1;
	}
	
	/**
	 * 获取当前非终结符符号
	 * 
	 * @param queryYYStack
	 * @return
	 */
	protected CurNonTerminalSymbol getCurNonTerminalSymbol(QueryYYStack queryYYStack) {
		CurNonTerminalSymbol curNonTerminalSymbol = null;
		// Walks the state stack from index size-1 down; the first state with a rule whose next
		// symbol is in the list below wins.
		for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
			int nextNonTerminalSymbolState = queryYYStack.getStateStack()[i];
			try {
				YYState yyState = StateUtil.getYYState(nextNonTerminalSymbolState);
				List<Pair<Integer, Rule>> rules = yyState.getRules();
				if (rules.size() == 0) {
					continue;
				}
				for (int j = 0; j < rules.size(); j++) {
					Pair<Integer, Rule> rulePair = rules.get(j);
					Rule rule = rulePair.getValue();
					List<String> symbols = rule.getSymbols();
					// The pair key is used as an index into the rule's symbols; empty rules and
					// keys at or past the end are skipped.
					if (symbols.size() == 0 || rulePair.getKey() >= symbols.size()) {
						continue;
					}
					String nextNonTerminal = symbols.get(rulePair.getKey());
					// The match is tested in rule order within a state, so the earliest matching
					// rule of the highest-index state decides the symbol, state and index
					// returned.
					if (nextNonTerminal.equals("search_condition")
							|| nextNonTerminal.equals("join_condition")
							|| nextNonTerminal.equals("select_clause")||nextNonTerminal.equals("sel_clause_app")
							|| nextNonTerminal.equals("group_null")
							|| nextNonTerminal.equals("order_by")
							|| nextNonTerminal.equals("select_item_list")
							|| nextNonTerminal.equals("insert_tail")
							|| nextNonTerminal.equals("datatype")
							|| nextNonTerminal.equals("sequence_name")
							|| nextNonTerminal.equals(NonTerminalSymbolNames.full_column_list)
							|| nextNonTerminal.equals("from_tv_list")
							|| nextNonTerminal.equals("from_tv")
							|| nextNonTerminal.equals("update_stmt_body")
							|| nextNonTerminal.equals("raw_call_proc_stmt")
							|| nextNonTerminal.equals(NonTerminalSymbolNames.drop_stmt_body_1)
							|| nextNonTerminal.equals(NonTerminalSymbolNames.full_func_name)
							|| nextNonTerminal.equals(NonTerminalSymbolNames.full_fun_name)
							|| nextNonTerminal.equals("full_index_name")
							|| nextNonTerminal.equals("full_obj_name")
							|| nextNonTerminal.equals("full_object_name")
							|| nextNonTerminal.equals(NonTerminalSymbolNames.full_proc_name)
							|| nextNonTerminal.equals(NonTerminalSymbolNames.full_proc_name2)
							|| nextNonTerminal.equals("full_synonym_name")
							|| nextNonTerminal.equals("full_table_name")
							|| nextNonTerminal.equals("full_trigger_name")
							|| nextNonTerminal.equals("full_tv_name")
							|| nextNonTerminal.equals("full_view_name")
							|| nextNonTerminal.equals("full_view_name2")
							|| nextNonTerminal.equals("full_column_name")
							|| nextNonTerminal.equals("full_trigger_name2")
							|| nextNonTerminal.equals("index_name")
							|| nextNonTerminal.equals("qualified_name")) {
						curNonTerminalSymbol = new CurNonTerminalSymbol();
						curNonTerminalSymbol.setNonTerminalSymbol(nextNonTerminal);
						curNonTerminalSymbol.setState(nextNonTerminalSymbolState);
						curNonTerminalSymbol.setStateIndex(i);
						return curNonTerminalSymbol;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Null when no state in the stack matched.
		return curNonTerminalSymbol;
	}

	/**
	 * 获取基本表达式的提示项(所有项)
	 * 
	 * @param queryConfig    参数
	 * @param nparTvObj      基本表达式
	 * @param includeTable 是否包含表
	 * @return
	 */
	protected static List<Prompt> getPrompts(QueryConfig queryConfig, NparTvObj nparTvObj, boolean includeTable) {
		// Defaults includeAllColumns to false; the chain below also defaults isOneTable to false
		// and the filter to empty, which matches every table.
		return getPrompts(queryConfig, nparTvObj, includeTable, false);
	}

	/**
	 * 获取基本表达式的提示项(所有项)
	 * 
	 * @param queryConfig      参数
	 * @param nparTvObj        基本表达式
	 * @param includeTable   是否包含表
	 * @param includeAllColumns 是否包含所有项
	 * @return
	 */
	protected static List<Prompt> getPrompts(QueryConfig queryConfig, NparTvObj nparTvObj, boolean includeTable,
			boolean includeAllColumns) {
		return getPrompts(queryConfig, nparTvObj, includeTable, includeAllColumns, false);
	}

	/**
	 * 获取基本表达式的提示项(所有项)
	 * 
	 * @param queryConfig      参数
	 * @param nparTvObj        基本表达式
	 * @param includeTable   是否包含表
	 * @param includeAllColumns 是否包含所有项
	 * @param isOneTable       是否只有一个表
	 * @return
	 */
	protected static List<Prompt> getPrompts(QueryConfig queryConfig, NparTvObj nparTvObj, boolean includeTable,
			boolean includeAllColumns, boolean isOneTable) {
		return getPrompts(queryConfig, nparTvObj, includeTable, includeAllColumns, isOneTable, "");
	}

	/**
	 * 获取语句项目的提示项(所有项)
	 * 
	 * @param npar_select_item 语句项目
	 * @return
	 */
	protected static Prompt getPrompt(npar_select_item_t npar_select_item) {
		// Returns null unless the item has an expression and an alias identifier; the prompt uses
		// the expression text and that identifier.
		if (npar_select_item == null || npar_select_item.exp == null || npar_select_item.alias == null
				|| npar_select_item.alias.par_LT_IDENTIFIER == null) {
			return null;
		}
		return PromptUtil.newPromptForColumn(npar_select_item.exp.toString(),
				npar_select_item.alias.par_LT_IDENTIFIER, "");
	}

	/**
	 * 获取基本表达式的提示项(所有列)
	 * 
	 * @param queryConfig      参数
	 * @param nparTvObj        基本表达式
	 * @param includeTable   是否包含表
	 * @param includeAllColumns 是否包含所有列
	 * @param isOneTable       是否只有一个表
	 * @return
	 */
	protected static List<Prompt> getPrompts(QueryConfig queryConfig, NparTvObj nparTvObj, boolean includeTable,
			boolean includeAllColumns, boolean isOneTable, String filterName) {
		List<Prompt> totalList = new ArrayList<>();
		boolean hasDoubleQuoteFilterName = false;
		// A filter beginning with a double quote may also match through equalsWithDoubleQuote.
		if (StringUtil.isNotEmpty(filterName) && filterName.charAt(0) == '"') {
			hasDoubleQuoteFilterName = true;
		}
		// nparTvObj must hold an npar_normal_tv_t, or this cast throws.
		npar_normal_tv_t npar_normal_tv = (npar_normal_tv_t) nparTvObj.getTvObj();
		// When the table has an alias, the filter is compared only with the alias, ignoring case.
		// Example: alias "E" matches filter "e"; filter "x" leaves the list empty.
		if (npar_normal_tv.alias_name != null) {
			String tableAlias = npar_normal_tv.alias_name.toString();
			if (StringUtil.isEmpty(filterName) || tableAlias.equalsIgnoreCase(filterName) || equalsWithDoubleQuote(hasDoubleQuoteFilterName, tableAlias, filterName)) {
				if (npar_normal_tv.full_tv_name != null) {
					// extractFullName splits the qualified name; element 1 is the part compared
					// and used as table name below, and element 0 is passed alongside it.
					String[] fulName = ParseUtil.extractFullName(npar_normal_tv.full_tv_name.qualified_name);
					addColumnPrompts(totalList, QueryUtil.getColumns(queryConfig, fulName[0], fulName[1],
							tableAlias), includeAllColumns, isOneTable);
					if (includeTable) {
						PromptUtil.add(totalList, PromptUtil.newPromptForTable(fulName[1], tableAlias, fulName[0]));
					}
				} else {
					// No full name means a derived table: columns come from its subquery text, and
					// the table prompt carries only the alias.
					addColumnPrompts(totalList,
							QueryUtil.getColumnsFromSubQuery(queryConfig, npar_normal_tv.derived_table.toString(), tableAlias),
							includeAllColumns, isOneTable);
					if (includeTable) {
						PromptUtil.add(totalList, PromptUtil.newPromptForTable("", tableAlias, ""));
					}
				}
			}
		} else if (npar_normal_tv.full_tv_name != null) {
			String[] fulName = ParseUtil.extractFullName(npar_normal_tv.full_tv_name.qualified_name);
			// Without an alias, the filter is compared with the table-name part, ignoring case.
			if (StringUtil.isEmpty(filterName) || StringUtil.equalsIgnoreCase(fulName[1], filterName) || equalsWithDoubleQuote(hasDoubleQuoteFilterName, fulName[1], filterName)) {
				addColumnPrompts(totalList, QueryUtil.getColumns(queryConfig, fulName[0], fulName[1], ""),
						includeAllColumns, isOneTable);
				if (includeTable) {
					PromptUtil.add(totalList, PromptUtil.newPromptForTable(fulName[1], "", fulName[0]));
				}
			}
		} else {
			// A derived table without alias ignores the filter and never yields a table prompt.
			addColumnPrompts(totalList,
					QueryUtil.getColumnsFromSubQuery(queryConfig, npar_normal_tv.derived_table.toString(), ""),
					includeAllColumns, isOneTable);
		}
		return totalList;
	}
	
	/**
	 * 添加列项
	 * 
	 * @param prompts          总列表
	 * @param columnPrompts    单项列表
	 * @param includeAllColumns 是否包含所有列项
	 * @param isOneTable       是否单表
	 */
	private static void addColumnPrompts(List<Prompt> prompts, List<Prompt> columnPrompts, boolean includeAllColumns,
			boolean isOneTable) {
		// With no columns nothing is added, not even the all-columns entry.
		if (columnPrompts == null || columnPrompts.size() == 0) {
			return;
		}
		appendList(prompts, columnPrompts);
		// Column prompts are always appended first; the all-columns entry, when wanted, follows
		// them.
		if (!includeAllColumns) {
			return;
		}
		// The all-columns entry takes its parent from this table's first column.
		Prompt tmpPrompt = columnPrompts.get(0);
		Prompt allColumnPrompt = PromptUtil.newPrompt("<ALL COLUMNS>", PromptType.ALL_COLUMNS);
		// For a single table whose columns have no parent alias, the entry's parent is left unset,
		// so it is not qualified by table.
		boolean ignoreTableName = isOneTable && StringUtil.isEmpty(tmpPrompt.getParentAlias());
		if (!ignoreTableName) {
			allColumnPrompt.setParentAlias(tmpPrompt.getParentAlias());
			allColumnPrompt.setParentName(tmpPrompt.getParentName());
		}
		// The extension records every column name of this table in the order returned.
		List<String> columnNames = new ArrayList<>();
		columnPrompts.forEach(p -> columnNames.add(p.getName()));
		AllColumnsExt allColumnsExt = new AllColumnsExt(columnNames);
		allColumnPrompt.setExt(allColumnsExt);
		add(prompts, allColumnPrompt);
	}
	
	/**
	 * 是否一致,过滤名称带双引号时，将name处理后加上双引号再比较
	 * 
	 * @param hasDoubleQuoteFilterName
	 * @param name                     名称
	 * @param filterName               过滤名称
	 * @return
	 */
	private static boolean equalsWithDoubleQuote(boolean hasDoubleQuoteFilterName, String name, String filterName) {
		// Without a leading quote in the filter this always fails; with one, the name is
		// processed, wrapped in double quotes and compared ignoring case.
		if (hasDoubleQuoteFilterName) {
			StringBuilder builder = new StringBuilder("\"");
			builder.append(SQLUtil.processDoubleQuoteOfName(name));
			builder.append("\"");
			return builder.toString().equalsIgnoreCase(filterName);
		}
		return false;
	}

	/**
	 * 向list合并数据
	 * 
	 * @param allList  总列表
	 * @param partList 部分列表（待合并）
	 * @return
	 */
	protected static <T> List<T> appendList(List<T> allList, List<T> partList) {
		// Merging is done by PromptUtil.appendList; its result is returned unchanged.
		return PromptUtil.appendList(allList, partList);
	}

	/**
	 * 向list添加
	 * 
	 * @param list 总列表
	 * @param t    待添加项
	 */
	protected static <T> void add(List<T> list, T t) {
		// Adding is done by PromptUtil.add.
		PromptUtil.add(list, t);
	}

	/**
	 * 根据可解析归并得到解析后的提示信息
	 * 
	 * @param nparHandler 语法树解析
	 * @param parser      解析器
	 * @param queryConfig 查询参数
	 * @param parent      层级
	 * @return
	 */
	protected static List<Prompt> getPromptsByTriable(SqlAssistantNparHandler nparHandler, Parser parser,
			QueryConfig queryConfig,boolean includeTable,boolean includeAllColumns, String[] parent) {
		// An empty list is returned when the parser has no triable select item or that item has no
		// select item.
		List<Prompt> prompts = new ArrayList<Prompt>();
		lpca_t lpca = nparHandler.getLpca();
		if (lpca.triable_select_item == null) {
			return prompts;
		}
		npar_select_item_t npar_select_item = lpca.triable_select_item.select_item;
		if (npar_select_item == null) {
			return prompts;
		}
		// 表达式列表
		List<npar_normal_tv_t> nparNormalTVs = new ArrayList<npar_normal_tv_t>();
		// Climbs parent links from the select item through OMG nodes, lists and list nodes,
		// collecting the FROM tables of every enclosing query expression, so tables of outer
		// queries are included.
		Object parentObj = npar_select_item;
		Object subObj = npar_select_item;
		while (parentObj != null) {
			subObj = parentObj;
			if (subObj instanceof OMG) {
				if (subObj instanceof npar_query_exp_t) {
					npar_query_exp_t npar_query_exp = (npar_query_exp_t) subObj;
					addNparNormalTV(nparNormalTVs, npar_query_exp.from_clause_null);
				}
				parentObj = ((OMG) subObj).getParentObj();
			} else if (subObj instanceof dm_lst_t) {
				parentObj = ((dm_lst_t) subObj).getParentObj();
			} else if (subObj instanceof dm_lst_node_t) {
				parentObj = ((dm_lst_node_t) subObj).getParentObj();
			} else {
				// Stops at the first object of another type; subObj then holds the last object
				// visited.
				break;
			}
		}
		// 再从值栈中收集表达式
		if (subObj != null) {
			// Every non-null value-stack entry, top index first, is also fed to addNparNormalTV;
			// no duplicate check is made against tables from the tree walk.
			QueryYYStack queryYYStack = getQueryYYStack(parser.getYystack());
			for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
				Object obj = queryYYStack.getValueStack()[i];
				if (obj == null) {
					continue;
				}
				addNparNormalTV(nparNormalTVs, obj);
			}
		}
		for (int i = 0; i < nparNormalTVs.size(); i++) {
			npar_normal_tv_t tmpTv = nparNormalTVs.get(i);
			// With a parent given, only tables whose alias (or, without alias, name) equals it,
			// ignoring case, are used.
			NparTvObj nparTvObj = new NparTvObj(tmpTv);
			// Each table yields its prompts with isOneTable false, so all-columns entries keep
			// their parent.
			prompts.addAll(getPrompts(queryConfig, nparTvObj, includeTable, includeAllColumns, false,
					parent.length > 0 ? parent[0] : ""));
		}
		return prompts;
	}

	/**
	 * 根据模式名称获取模式（本模式内）关联的对象成员。
	 * 
	 * @param promptType
	 * @param schemaName 指定模式名称
	 * @param queryConfig 查询配置信息
	 * @return
	 */
	public static List<Prompt> getSelfSchemaObjects(QueryConfig queryConfig,PromptType promptType,String schemaName) {
		// Delegates to QueryUtil.getSchemaObjects with its last flag set to false.
		return QueryUtil.getSchemaObjects(queryConfig, promptType, schemaName, false);
	}
}
