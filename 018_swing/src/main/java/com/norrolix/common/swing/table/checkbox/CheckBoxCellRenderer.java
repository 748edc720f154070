package com.norrolix.common.swing.table.checkbox;

import com.norrolix.common.swing.table.ITable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * 以复选框显示Boolean值的单元格渲染器，对齐方式取自表格的getColumnStyle
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

	public CheckBoxCellRenderer() {
		// Without this, JCheckBox does not paint the focus border set below.
		setBorderPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null or non-Boolean values show as unchecked.
		setSelected(Boolean.TRUE.equals(value));
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		// Tables that are not an ITable keep the check box's default alignment.
		if (table instanceof ITable) {
			setHorizontalAlignment(((ITable) table).getColumnStyle(table.convertColumnIndexToModel(column)));
		}
		return this;
	}
}
