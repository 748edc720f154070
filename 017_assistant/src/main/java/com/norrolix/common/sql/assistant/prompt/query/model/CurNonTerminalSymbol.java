/*
 * Holds what BaseSymbol.getCurNonTerminalSymbol finds: the matched grammar symbol name, the parser
 * state where it was found, and that state's position in the state stack.
 */
package com.norrolix.common.sql.assistant.prompt.query.model;

/**
 * 当前非终结符
 */
public class CurNonTerminalSymbol {
	private String nonTerminalSymbol;
	/**
	 * Index into QueryYYStack's state array, where size-1 is the entry scanned first.
	 */
	private int stateIndex;
	private int state;


	public String getNonTerminalSymbol() {
		return nonTerminalSymbol;
	}

	public int getStateIndex() {
		return stateIndex;
	}

	public int getState() {
		return state;
	}


	public void setNonTerminalSymbol(String nonTerminalSymbol) {
		this.nonTerminalSymbol = nonTerminalSymbol;
	}

	public void setStateIndex(int stateIndex) {
		this.stateIndex = stateIndex;
	}

	public void setState(int state) {
		this.state = state;
	}


}
