/*
 * Places cell-editor controls over SWT Tree cells. createEditor makes a TreeEditor bound to the
 * tree, and setControlEditor attaches a control at a given row and column.
 */
package com.norrolix.common.gui.table.swt;

import com.norrolix.common.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

public class TreeCellEditorHandler implements ICellEditorHandler {

	private Tree tree;

	public TreeCellEditorHandler(Composite parent) {
		this.tree = (Tree) parent;
	}

	public ControlEditor createEditor(Control control, CellEditor cellEditor) {
		return new TreeEditor(tree);
	}

	/**
	 * tree.getItem(row) indexes only top-level items, so row counts root items, not expanded
	 * children.
	 */
	public void setControlEditor(Control control, ControlEditor editor, int row, int column) {
		((TreeEditor) editor).setEditor(control, tree.getItem(row), column);
	}
	
}
