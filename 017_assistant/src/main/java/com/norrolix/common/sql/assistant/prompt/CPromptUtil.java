/*
 * Both static methods pick the alias when the prompt's matching alias flag is set and the plain
 * name otherwise; a null prompt throws NullPointerException.
 */
package com.norrolix.common.sql.assistant.prompt;

import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import java.io.Serializable;

/**
 * 提示的公共方法：排序用的名称（有别名时取别名）
 */
public class CPromptUtil implements Serializable {
	private static final long serialVersionUID = 1L;

	public static String getPromptName(Prompt prompt) {
		return prompt.isAlias() ? prompt.getAlias() : prompt.getName();
	}

	public static String getPromptParentName(Prompt prompt) {
		return prompt.isParentAlias() ? prompt.getParentAlias() : prompt.getParentName();
	}
}
