/*
 * Declares how a JFace cell editor is wrapped in an SWT ControlEditor and then bound to one cell
 * by row and column.
 */
package com.norrolix.common.gui.table.internal;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Control;

public interface ICellEditorHandler {

	public void setControlEditor(Control control,ControlEditor controlEditor,int row,int colum);

	public ControlEditor createEditor(Control control, CellEditor newEditor);

}
