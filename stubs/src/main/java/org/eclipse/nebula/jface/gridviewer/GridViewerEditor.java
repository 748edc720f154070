// Stand-in for the Nebula Grid JFace viewers (org.eclipse.nebula.jface.gridviewer), which are not on Maven
// Central: a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Cell editing in a grid viewer: the cell editor's control is placed over the cell by a
 * {@link GridEditor}; a key pressed in the grid asks the activation strategy about the focus cell.
 */
public class GridViewerEditor extends ColumnViewerEditor {

	private final GridEditor gridEditor;

	protected GridViewerEditor(ColumnViewer viewer, ColumnViewerEditorActivationStrategy activationStrategy, int feature) {
		super(viewer, activationStrategy, feature);
		Grid grid = (Grid) viewer.getControl();
		gridEditor = new GridEditor(grid);
		grid.addListener(SWT.KeyDown, e -> {
			Point focus = grid.getFocusCell();
			if (focus != null && e.doit) {
				ViewerCell cell = new GridViewerRow(grid.getItem(focus.y)).getCell(focus.x);
				if (cell != null) {
					ColumnViewerEditorActivationEvent event = new ColumnViewerEditorActivationEvent(cell,
							new org.eclipse.swt.events.KeyEvent(e));
					if (viewer instanceof GridTableViewer) {
						((GridTableViewer) viewer).triggerEditorActivationEvent(event);
					}
					else {
						((GridTreeViewer) viewer).triggerEditorActivationEvent(event);
					}
				}
			}
		});
	}

	public static void create(ColumnViewer viewer, ColumnViewerEditorActivationStrategy activationStrategy, int feature) {
		viewer.setColumnViewerEditor(new GridViewerEditor(viewer, activationStrategy, feature));
	}

	@Override
	protected void setEditor(Control control, Item item, int columnNumber) {
		gridEditor.setEditor(control, (GridItem) item, columnNumber);
	}

	@Override
	protected void setLayoutData(CellEditor.LayoutData layoutData) {
		gridEditor.grabHorizontal = layoutData.grabHorizontal;
		gridEditor.grabVertical = true;
		gridEditor.horizontalAlignment = layoutData.horizontalAlignment;
		gridEditor.minimumWidth = layoutData.minimumWidth;
		gridEditor.verticalAlignment = layoutData.verticalAlignment;
		if (layoutData.minimumHeight != SWT.DEFAULT) {
			gridEditor.minimumHeight = layoutData.minimumHeight;
		}
	}

	@Override
	protected void updateFocusCell(ViewerCell focusCell, ColumnViewerEditorActivationEvent event) {
		Grid grid = (Grid) getViewer().getControl();
		if (focusCell.getColumnIndex() >= grid.getColumnCount()) {
			return;
		}
		grid.setFocusColumn(grid.getColumn(focusCell.getColumnIndex()));
		grid.setFocusItem((GridItem) focusCell.getItem());
	}
}
