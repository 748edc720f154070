/*
 * Holds one completion to apply to the current SQL text: the styled display string, the text to
 * insert, the offset and length of the range it replaces, and where the cursor goes afterwards.
 * Values can only be set through the five-argument constructor, and there are no setters, so a
 * built proposal does not change.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import java.io.Serializable;

/**
 * [SQL辅助][SQL Assistant Plus]SQL语句代入补全类
 * <p>
 * Description:替换为指定字符串以实现自动补充语句功能
 * </p>
 */
public class SQLCompletionProposal implements Serializable {

	private static final long serialVersionUID = -5095307363858354616L;
	
	/** 代入补充语句样式 */
	private String fStyledString;
	/** 替换字符串；对应代入补充语句自动输入这一步骤*/
	private String fReplacementString;
	/** 替换字符串相对于当前sql语句的偏移量*/
	private int fReplacementOffset;
	/** 替换字符串长度*/
	private int fReplacementLength;
	/** 光标位置*/
	private int fCursorPosition;
	
	/**
	 * Leaves the strings null and the offset, length and cursor at zero.
	 */
	public SQLCompletionProposal(){
		
	}
	
	/**
	 * SQLCompletionProposal
	 * @param fStyledString 代入补充语句样式
	 * @param fReplacementString 替换字符串
	 * @param replacementOffset 替换字符串相对于当前sql语句的偏移量
	 * @param replacementLength 替换字符串长度
	 * @param fCursorPosition 光标位置（在能够实现自动代入的SQL语句中）
	 *
	 */
	public SQLCompletionProposal(String fStyledString,String fReplacementString, int replacementOffset, int replacementLength, int fCursorPosition) {
		this.fStyledString = fStyledString;
		this.fReplacementString = fReplacementString;
		this.fCursorPosition= fCursorPosition;
		this.fReplacementOffset=replacementOffset;
		this.fReplacementLength=replacementLength;
	}
	
	
	public String getfReplacementString() {
		return fReplacementString;
	}

	public int getfReplacementOffset() {
		return fReplacementOffset;
	}

	public int getfReplacementLength() {
		return fReplacementLength;
	}

	public int getfCursorPosition() {
		return fCursorPosition;
	}

	public String getfStyledString() {
		return fStyledString;
	}
	
}
