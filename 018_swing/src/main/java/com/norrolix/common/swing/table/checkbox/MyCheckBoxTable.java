/*
 * Shows MyObject rows with name, cid and check in columns 1 to 3, and column 3 is drawn and edited
 * as a checkbox. Values are read through getColumnText, and edits go through modify straight into
 * the object's public fields before BaseTable's own modify runs. canModify answers true for every
 * cell, and any other column falls back to BaseTable.
 */
package com.norrolix.common.swing.table.checkbox;

import com.norrolix.common.swing.table.BaseTable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 示例。使用单选、多选框
 * @see #getColumnStyle(int)
 *
 */
class MyCheckBoxTable extends BaseTable {

	@Override
	public Object[] getColumnHeaders() {
		return new Object[] { "Name", "ID", "Check" };
	}

	@Override
	public Object getColumnText(Object element, int columnIndex) {
		// An element that is not a MyObject fails this cast with a ClassCastException.
		MyObject object = (MyObject) element;
		switch (columnIndex) {
		case 1:
			return object.name;
		case 2:
			return object.cid;
		case 3:
			return object.check;
		}
		return super.getColumnText(element, columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == 1) {
			return String.class;
		} else if (column == 2) {
			return Integer.class;
		} else if (column == 3) {
			return Boolean.class;
		}
		return super.getColumnClass(column);
	}

	@Override
	public int getColumnWidth(int columnIndex) {
		if (columnIndex == 0 || columnIndex == 3) return 60;
		return 120;
	}

	@Override
	public boolean canModify(Object element, int column) {
		return true;
	}

	@Override
	public void modify(Object element, int columnIndex, Object newValue) {
		MyObject object = (MyObject) element;
		// Column 3 needs a Boolean value. Column 2 needs a value whose text parses as an int, such
		// as "42"; text like "4x" throws NumberFormatException, so the object keeps its old cid
		// and super.modify is not reached.
		if (columnIndex == 3) object.check = (Boolean) newValue;
		else if (columnIndex == 1) object.name = String.valueOf(newValue);
		else if (columnIndex == 2) object.cid = Integer.valueOf(String.valueOf(newValue));
		super.modify(element, columnIndex, newValue);
	}

	@Override
	protected TableCellEditor getColumnEditor(int columnIndex) {
		if (columnIndex == 3) {
			return new CheckBoxCellEditor(this, false);
		}
		return super.getColumnEditor(columnIndex);
	}

	@Override
	protected TableCellRenderer getColumnRenderer(int columnIndex) {
		if (columnIndex == 3) {
			return new CheckBoxCellRenderer();
		}
		return super.getColumnRenderer(columnIndex);
	}

	@Override
	public int getColumnStyle(int columnIndex) {
		if (columnIndex == 3) return 0;
		return super.getColumnStyle(columnIndex);
	}

	@Override
	public int getTableType() {
		return 1;
	}
}
