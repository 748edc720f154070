/*
 * Places cell-editor controls over SWT Table cells. createEditor makes a TableEditor bound to the
 * table, and setControlEditor attaches a control to the cell at a given row and column.
 */
package com.norrolix.common.gui.table.swt;

import com.norrolix.common.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class TableCellEditorHandler implements ICellEditorHandler {
	private Table table;

	public TableCellEditorHandler(Composite parent) {
		// The parent must be a Table, or this cast throws ClassCastException.
		this.table = (Table) parent;
	}

	public ControlEditor createEditor(Control control, CellEditor cellEditor) {
		return new TableEditor(table);
	}

	public void setControlEditor(Control control, ControlEditor editor, int row, int column) {
		((TableEditor) editor).setEditor(control, table.getItem(row), column);

	}

}
