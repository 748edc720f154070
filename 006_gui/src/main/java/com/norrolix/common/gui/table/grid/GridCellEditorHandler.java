/*
 * Adapts cell editing to a Nebula Grid: the constructor casts its parent to Grid, createEditor
 * builds a GridEditor bound to that grid, and setControlEditor later attaches the control to the
 * item at a row and column. Check-style button editors get bounds one pixel smaller in each
 * direction.
 */
package com.norrolix.common.gui.table.grid;

import com.norrolix.common.gui.table.TableButtonCellEditor;
import com.norrolix.common.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Grid单元格编辑器处理
 * 
 *
 */
public class GridCellEditorHandler implements ICellEditorHandler {
	private Grid table;
	public GridCellEditorHandler(Composite parent) {
		// The parent must be a Grid, or this cast throws ClassCastException.
		this.table = (Grid)parent;
	}
	public ControlEditor createEditor(Control control,CellEditor cellEditor) {
		if(cellEditor instanceof TableButtonCellEditor && (((TableButtonCellEditor) cellEditor).getStyle() & SWT.CHECK) != 0) {
			return new GridEditor(table) {
				protected Rectangle computeBoundsGrid() {
					Rectangle rectangle = super.computeBoundsGrid();
					// For example, computed bounds of 60x22 become 59x21; every other editor keeps
					// the bounds the grid computes.
					rectangle.width--;
					rectangle.height--;
					return rectangle;
				}
			};
		}else {
			return new GridEditor(table);
		}
	}
	
	public void setControlEditor(Control control,ControlEditor editor,int row,int column) {
		((GridEditor)editor).setEditor(control, table.getItem(row), column);
	}
	
}
