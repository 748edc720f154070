/*
 * Grammar symbol names kept as string constants, each equal to its field name;
 * getCurNonTerminalSymbol compares rule symbols against some of them.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

/**
 * 非终结符集合
 */
public class NonTerminalSymbolNames {

	public final static String full_column_list="full_column_list";
	
	public final static String full_proc_name2="full_proc_name2";
	
	public final static String full_proc_name="full_proc_name";
	
	public final static String full_func_name="full_func_name";
	
	public final static String full_fun_name="full_fun_name";
	
	public final static String drop_stmt_body_1="drop_stmt_body_1";
}
