package com.norrolix.common.swing.table;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableUtil {

	/**
	 * 表头的缺省渲染器，即表格表头当前的默认渲染器
	 */
	public static TableCellRenderer createDefaultHeaderRenderer(JTable table, int columnIndex) {
		// columnIndex is ignored: every column gets the header's single shared default renderer.
		return table.getTableHeader().getDefaultRenderer();
	}
}
