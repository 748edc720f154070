/*
 * Places cell-editor controls over NatTable body cells. createEditor returns a CellControlEditor
 * that listens for the table's Paint events, and setControlEditor stores the body row and column
 * indexes before attaching the control. On each paint, layout turns those indexes into viewport
 * positions, adds the header sizes and moves the control, so the editor follows scrolling.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * NatTable单元格编辑器处理：控件放在表体的单元格（行、列为表体中的索引）之上，表格重绘时跟随单元格移动。
 */
public class NatCellEditorHandler implements ICellEditorHandler {
	private NatTable table;

	public NatCellEditorHandler(Composite parent) {
		// The parent must be a NatTable; any other composite fails this cast.
		this.table = (NatTable) parent;
	}

	public ControlEditor createEditor(Control control, CellEditor cellEditor) {
		return new CellControlEditor(table);
	}

	/**
	 * Row and column are set before setEditor because attaching the control lays it out straight
	 * away.
	 */
	public void setControlEditor(Control control, ControlEditor editor, int row, int column) {
		((CellControlEditor) editor).row = row;
		((CellControlEditor) editor).column = column;
		editor.setEditor(control);
	}

	private static class CellControlEditor extends ControlEditor {
		private final NatTable table;
		/**
		 * One listener instance is kept so that dispose can remove exactly the one that was added.
		 */
		private final Listener follow = e -> layout();
		private int row, column;

		CellControlEditor(NatTable table) {
			super(table);
			this.table = table;
			table.addListener(SWT.Paint, follow);
		}

		@Override
		public void layout() {
			Control editor = getEditor();
			if (editor == null || editor.isDisposed()) {
				return;
			}
			// Relies on the table's layer being a GridLayer whose body is a BodyLayerStack.
			GridLayer grid = (GridLayer) table.getLayer();
			ViewportLayer viewport = ((BodyLayerStack) grid.getBodyLayer()).getViewportLayer();
			// Converts the body index to a viewport position, which is negative when the cell is
			// scrolled out of view.
			int columnPosition = viewport.getColumnPositionByIndex(column);
			int rowPosition = viewport.getRowPositionByIndex(row);
			// getBoundsByPosition counts the whole grid, so the header widths are added. For
			// example, body position (0, 0) with one header row and one header column becomes grid
			// position (1, 1).
			Rectangle cell = columnPosition < 0 || rowPosition < 0 ? null
					: table.getBoundsByPosition(columnPosition + grid.getRowHeaderLayer().getColumnCount(),
							rowPosition + grid.getColumnHeaderLayer().getRowCount());
			if (cell == null) { // scrolled out of view
				cell = new Rectangle(0, 0, 0, 0);
			}
			Rectangle bounds = new Rectangle(cell.x, cell.y, minimumWidth, minimumHeight);
			if (grabHorizontal) {
				bounds.width = Math.max(cell.width, minimumWidth);
			}
			if (grabVertical) {
				bounds.height = Math.max(cell.height, minimumHeight);
			}
			// The editor is aligned within the cell. For example, a centred editor 60 wide in a
			// cell 100 wide gets x offset by 20.
			bounds.x += horizontalAlignment == SWT.LEFT ? 0 : horizontalAlignment == SWT.RIGHT ? cell.width - bounds.width
					: (cell.width - bounds.width) / 2;
			bounds.y += verticalAlignment == SWT.TOP ? 0 : verticalAlignment == SWT.BOTTOM ? cell.height - bounds.height
					: (cell.height - bounds.height) / 2;
			// Bounds change only when they differ, because this runs on every paint.
			if (!bounds.equals(editor.getBounds())) {
				editor.setBounds(bounds);
			}
		}

		@Override
		public void dispose() {
			// The listener is removed only while the table still exists.
			if (!table.isDisposed()) {
				table.removeListener(SWT.Paint, follow);
			}
			super.dispose();
		}
	}
}
