/*
 * Holds a parser's state stack, semantic value stack and current size as plain settable fields.
 * The arrays are stored and returned by reference, and QueryUtil.isPublicObject reads the value
 * stack.
 */
package com.norrolix.common.sql.assistant.prompt.query;

public class QueryYYStack {
	
	/**
	 * 语法分析的状态栈
	 */
	private int[] stateStack;
	
	/**
	 * 语法分析的语义值栈
	 */
	private Object[] valueStack;
	
	/**
	 * 当前位置
	 */
	private int size;
	
	public int[] getStateStack() {
		return stateStack;
	}
	public Object[] getValueStack() {
		return valueStack;
	}
	public void setStateStack(int[] stateStack) {
		this.stateStack = stateStack;
	}
	public void setValueStack(Object[] valueStack) {
		this.valueStack = valueStack;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	

}
