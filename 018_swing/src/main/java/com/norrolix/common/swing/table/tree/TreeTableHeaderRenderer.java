package com.norrolix.common.swing.table.tree;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 树形表格表头：排序列显示升降序箭头，showNumber时再显示该列在排序键中的序号（从1开始）
 */
public class TreeTableHeaderRenderer extends DefaultTableCellRenderer {

	private boolean showNumber;

	public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Passes false for selection and focus, so header cells never take selection colors.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		setHorizontalAlignment(CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Cleared on every call, because the same component renders every header cell.
		setIcon(null);
		// A null table gets only the default border and alignment.
		if (table == null) return this;
		setFont(table.getTableHeader().getFont());
		setForeground(table.getTableHeader().getForeground());
		setBackground(table.getTableHeader().getBackground());
		if (table.getModel() instanceof TreeTableModel) {
			// The order comes from the TreeTableModel's sort keys, not from a RowSorter. Other
			// models show no arrows.
			List<? extends RowSorter.SortKey> keys = ((TreeTableModel) table.getModel()).getSortKeys();
			int modelColumn = table.convertColumnIndexToModel(column);
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).getColumn() == modelColumn) {
					boolean ascending = keys.get(i).getSortOrder() == SortOrder.ASCENDING;
					setIcon(UIManager.getIcon(ascending ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
					// The number is the key's position, with 1 as the primary key. With keys
					// [column 2 ascending, column 0 descending], column 0 shows a descending arrow
					// and "2" after its name.
					if (showNumber) setText(value + " " + (i + 1));
				}
			}
		}
		return this;
	}
}
