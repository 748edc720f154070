// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

/**
 * Keeps a control (a child of the grid) over one cell of a {@link Grid}, sized and aligned by the
 * {@link ControlEditor} fields; it follows the cell whenever the grid is painted (scrolling,
 * resizing, expanding).
 */
public class GridEditor extends ControlEditor {

	private final Grid grid;
	private GridItem item;
	private int column = -1;
	private final Listener follow = e -> layout();

	public GridEditor(Grid grid) {
		super(grid);
		this.grid = grid;
		grid.addListener(SWT.Paint, follow);
	}

	public GridItem getItem() {
		return item;
	}

	public int getColumn() {
		return column;
	}

	public void setEditor(Control control, GridItem item, int column) {
		this.item = item;
		this.column = column;
		setEditor(control);
	}

	/** @return the editor's bounds in the grid, from the cell's bounds and the alignment fields */
	protected Rectangle computeBoundsGrid() {
		if (item == null || item.isDisposed() || column < 0) {
			return new Rectangle(0, 0, 0, 0);
		}
		Rectangle cell = item.getBounds(column);
		Rectangle area = grid.getClientArea();
		if (cell.x < area.x + area.width && cell.x + cell.width > area.x + area.width) {
			cell.width = area.x + area.width - cell.x;
		}
		Rectangle bounds = new Rectangle(cell.x, cell.y, minimumWidth, minimumHeight);
		if (grabHorizontal) {
			bounds.width = Math.max(cell.width, minimumWidth);
		}
		if (grabVertical) {
			bounds.height = Math.max(cell.height, minimumHeight);
		}
		bounds.x += horizontalAlignment == SWT.LEFT ? 0 : horizontalAlignment == SWT.RIGHT ? cell.width - bounds.width
				: (cell.width - bounds.width) / 2;
		bounds.y += verticalAlignment == SWT.TOP ? 0 : verticalAlignment == SWT.BOTTOM ? cell.height - bounds.height
				: (cell.height - bounds.height) / 2;
		return bounds;
	}

	@Override
	public void layout() {
		Control editor = getEditor();
		if (editor != null && !editor.isDisposed()) {
			Rectangle bounds = computeBoundsGrid();
			if (!bounds.equals(editor.getBounds())) {
				editor.setBounds(bounds);
			}
		}
	}

	@Override
	public void dispose() {
		if (!grid.isDisposed()) {
			grid.removeListener(SWT.Paint, follow);
		}
		item = null;
		super.dispose();
	}
}
