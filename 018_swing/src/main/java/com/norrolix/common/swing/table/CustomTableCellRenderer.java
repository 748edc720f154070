package com.norrolix.common.swing.table;

import com.norrolix.common.swing.table.tree.BaseTreeTable;
import com.norrolix.common.swing.table.tree.TreeUtils;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 按表格的getColumnStyle对齐、按getColumnImage显示图标的单元格渲染器
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

	private final ITable table;

	public CustomTableCellRenderer(ITable table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Sets text and colors first; icon and alignment below override the defaults.
		super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, column);
		// The table methods below take model indexes.
		int col = jtable.convertColumnIndexToModel(column);
		// A tree table maps the view row to a node itself; other tables need the model row index
		// into getElements.
		Object element = table instanceof BaseTreeTable ? TreeUtils.getUserObject(((BaseTreeTable) table).getNodeAtTableRow(row))
				: table.getElements().get(jtable.convertRowIndexToModel(row));
		Image image = table.getColumnImage(element, col);
		// Set on every call, because the same component renders every cell and a previous icon
		// would remain otherwise.
		setIcon(image == null ? null : new ImageIcon(image));
		setHorizontalAlignment(table.getColumnStyle(col));
		return this;
	}
}
