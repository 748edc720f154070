/*
 * Fields are set once in the constructor and only read afterwards, with no setters, so an instance
 * is fixed once built.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import java.io.Serializable;

/**
 * 提示的替换信息：输入的词（小写、去引号）、它在全文中的起始偏移和到光标的长度
 */
public class PromptReplace implements Serializable {
	private static final long serialVersionUID = 1L;

	private String replace;

	private int offset;

	private int length;

	public PromptReplace(String replace, int offset, int length) {
		this.replace = replace;
		this.offset = offset;
		this.length = length;
	}

	public String getReplace() {
		return replace;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
