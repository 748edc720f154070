/*
 * Carries one type name for a column prompt; it is null until set.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

/**
 * 列的扩展信息：类型名
 */
public class ColumnExt extends BaseExt {
	private static final long serialVersionUID = 1L;

	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
