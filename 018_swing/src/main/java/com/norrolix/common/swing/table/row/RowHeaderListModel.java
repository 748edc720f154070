package com.norrolix.common.swing.table.row;

import com.norrolix.common.swing.table.BaseTable;

import javax.swing.AbstractListModel;

/**
 * 行号列表：第i项为"i+1"，行数随表格变化
 */
public class RowHeaderListModel extends AbstractListModel<String> {

	private final BaseTable table;

	public RowHeaderListModel(BaseTable table) {
		this.table = table;
		// Follows only the model present now; a model set on the table later is not followed.
		table.getModel().addTableModelListener(e -> fireContentsChanged(this, 0, getSize()));
	}

	@Override
	public int getSize() {
		// Counts view rows, so filtered-out rows get no number.
		return table.getRowCount();
	}

	@Override
	public String getElementAt(int index) {
		// Numbers are by position, not by element: the first visible row is always "1".
		return String.valueOf(index + 1);
	}
}
