/*
 * Carries a prompt's data from before its template is loaded: a token number, the non-terminal
 * symbol to replace, and whether procedure parameters are shown. Each field stays zero, null or
 * false until set.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import java.io.Serializable;

/**
 * 新的终结符和非终结的提示信息，是未加载模板之前的数据
 */

public class PromptTempInfo implements Serializable{
	private static final long serialVersionUID = -2324528995507122593L;
	
	private long token;

	/** 需要替换的非终结符 */
	private String nonTerminalSymbol;
	
	/** 是否显示过程参数 */
	private boolean showProcParams;
	
	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}
	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}
	public boolean isShowProcParams() {
		return showProcParams;
	}
	public void setShowProcParams(boolean showProcParams) {
		this.showProcParams = showProcParams;
	}
	public long getToken() {
		return token;
	}
	public void setToken(long token) {
		this.token = token;
	}
	
}
