package com.norrolix.common.swing.table.checkbox;

import com.norrolix.common.swing.table.BaseTable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * 复选框单元格编辑器。single为true时该列为单选：选中一行后，其他行的该列被取消选中。
 */
public class CheckBoxCellEditor extends DefaultCellEditor {

	private final BaseTable table;
	private final boolean single;
	private int row;

	public CheckBoxCellEditor(BaseTable table, boolean single) {
		super(new JCheckBox());
		this.table = table;
		this.single = single;
		((JCheckBox) editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellEditorComponent(JTable jtable, Object value, boolean isSelected, int row, int column) {
		// Stored as a model index, so the comparison in stopCellEditing still holds when the view
		// is sorted.
		this.row = jtable.convertRowIndexToModel(row);
		return super.getTableCellEditorComponent(jtable, value, isSelected, row, column);
	}

	@Override
	public boolean stopCellEditing() {
		// Read before super.stopCellEditing, because once editing stops the table's editing column
		// becomes -1.
		int column = table.convertColumnIndexToModel(table.getEditingColumn());
		boolean stopped = super.stopCellEditing();
		// Only checking a box clears the others. Unchecking leaves the rest of the column as it
		// is.
		if (stopped && single && Boolean.TRUE.equals(getCellEditorValue())) {
			// Runs over all model rows, including rows the view hides.
			for (int i = 0; i < table.getModel().getRowCount(); i++) {
				if (i != row && Boolean.TRUE.equals(table.getModel().getValueAt(i, column))) {
					table.getModel().setValueAt(false, i, column);
				}
			}
		}
		return stopped;
	}
}
