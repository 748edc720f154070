/*
 * Holds two lists of candidate prompts found by filtering: one for prompts that start with the
 * typed string and one for prompts that only contain it. The getters hand out the live lists, so
 * callers share them and may change them. The no-argument constructor starts both lists empty.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据不同的起始字符串和是否包含的条件，提示所有有效的terminal和non-terminal
 */
public class FilterPrompts implements Serializable{
	private static final long serialVersionUID = -5917426429011289504L;
	
	/** 非终结符以指定的起始字符串开头的提示列表 */
	private List<Prompt> startPrompts;
	/** 非终结以包含指定字符串的提示列表 */
	private List<Prompt> containPrompts; 
	
	public FilterPrompts() {
		this(new ArrayList<Prompt>(), new ArrayList<Prompt>());
	}
	
	public FilterPrompts(List<Prompt> startPrompts, List<Prompt> containPrompts) {
		this.startPrompts = startPrompts;
		this.containPrompts = containPrompts;
	}

	public List<Prompt> getStartPrompts() {
		return startPrompts;
	}

	public void setStartPrompts(List<Prompt> startPrompts) {
		this.startPrompts = startPrompts;
	}

	public List<Prompt> getContainPrompts() {
		return containPrompts;
	}

	public void setContainPrompts(List<Prompt> containPrompts) {
		this.containPrompts = containPrompts;
	}
	
	/**
	 * A null list counts as zero, so 3 start matches and a null contain list give 3.
	 */
	public int getAllSize() {
		return (startPrompts == null ? 0: startPrompts.size()) +
				(containPrompts == null ? 0: containPrompts.size());
	}
	
}
