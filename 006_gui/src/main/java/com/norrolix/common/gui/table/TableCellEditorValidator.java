package com.norrolix.common.gui.table;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Checks the value of the cell being edited with {@link CommonTableViewer#isValid(int, int, Object)};
 * a viewer hands it out from {@link CommonTableViewer#createTableCellEditorValidator()}.
 */
public class TableCellEditorValidator implements ICellEditorValidator {

	private CommonTableViewer commonTableViewer;

	/**
	 * Row and column stay 0 until they are set, and they keep the last cell set, so they must be
	 * set for each edit.
	 */
	private int row;

	private int column;

	public TableCellEditorValidator(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public String isValid(Object value) {
		// As ICellEditorValidator: an error message, or null when the value is valid.
		return commonTableViewer.isValid(row, column, value);
	}
}
