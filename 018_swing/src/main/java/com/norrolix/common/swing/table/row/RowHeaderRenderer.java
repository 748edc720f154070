package com.norrolix.common.swing.table.row;

import com.norrolix.common.swing.table.BaseTable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * 行号的渲染器，外观与表头一致
 */
public class RowHeaderRenderer extends JLabel implements ListCellRenderer<String> {

	public RowHeaderRenderer(BaseTable table) {
		// A JLabel is not opaque by default, so the header background would not be painted
		// otherwise.
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setFont(table.getTableHeader().getFont());
		setForeground(table.getTableHeader().getForeground());
		setBackground(table.getTableHeader().getBackground());
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected, boolean cellHasFocus) {
		// Selection and focus are ignored, so row numbers always look like the header.
		setText(value);
		return this;
	}
}
