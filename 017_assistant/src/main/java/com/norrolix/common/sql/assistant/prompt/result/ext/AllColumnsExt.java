/*
 * Keeps the column-name list as passed in, without copying it, and exposes it through a getter.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

import java.util.List;

/**
 * &lt;ALL COLUMNS&gt;的扩展信息：所有列名
 */
public class AllColumnsExt extends BaseExt {
	private static final long serialVersionUID = 1L;

	private List<String> columnNames;

	public AllColumnsExt(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}
}
