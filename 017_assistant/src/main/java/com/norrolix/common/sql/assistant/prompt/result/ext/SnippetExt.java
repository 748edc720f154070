/*
 * Marks an extension as snippet information and adds no fields.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

/**
 * 模板信息
 */
public class SnippetExt extends BaseExt {
	private static final long serialVersionUID = 8124718419876515662L;
}
