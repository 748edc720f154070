/*
 * prompts starts as an empty list, but setPrompts may replace it with any list, null included;
 * promptReplace stays null until it is set.
 */
package com.norrolix.common.sql.assistant.prompt.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代码提示的结果：替换信息和提示列表
 */
public class PromptsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private PromptReplace promptReplace;

	private List<Prompt> prompts = new ArrayList<Prompt>();

	public PromptReplace getPromptReplace() {
		return promptReplace;
	}

	public void setPromptReplace(PromptReplace promptReplace) {
		this.promptReplace = promptReplace;
	}

	public List<Prompt> getPrompts() {
		return prompts;
	}

	public void setPrompts(List<Prompt> prompts) {
		this.prompts = prompts;
	}
}
