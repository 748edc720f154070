// Stand-in for the Nebula Grid JFace viewers (org.eclipse.nebula.jface.gridviewer), which are not on Maven
// Central: a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.jface.gridviewer;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/** A JFace tree viewer over a {@link Grid}: the tree is shown in the column set with GridColumn.setTree(true). */
public class GridTreeViewer extends AbstractTreeViewer {

	private final Grid grid;
	private GridViewerRow cachedRow;

	public GridTreeViewer(Composite parent, int style) {
		this.grid = new Grid(parent, style);
		hookControl(grid);
	}

	public Grid getGrid() {
		return grid;
	}

	@Override
	public Control getControl() {
		return grid;
	}

	@Override
	protected void triggerEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		super.triggerEditorActivationEvent(event);
	}

	@Override
	protected void addTreeListener(Control control, TreeListener listener) {
		((Grid) control).addTreeListener(listener);
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		return widget instanceof GridItem ? ((GridItem) widget).getItems() : widget instanceof Grid ? ((Grid) widget).getRootItems() : null;
	}

	@Override
	protected boolean getExpanded(Item item) {
		return ((GridItem) item).isExpanded();
	}

	@Override
	protected int getItemCount(Control control) {
		return ((Grid) control).getRootItemCount();
	}

	@Override
	protected int getItemCount(Item item) {
		return ((GridItem) item).getItemCount();
	}

	@Override
	protected Item[] getItems(Item item) {
		return ((GridItem) item).getItems();
	}

	@Override
	protected Item getParentItem(Item item) {
		return ((GridItem) item).getParentItem();
	}

	@Override
	protected Item[] getSelection(Control control) {
		return ((Grid) control).getSelection();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		return parent instanceof GridItem ? new GridItem((GridItem) parent, style, index) : new GridItem((Grid) parent, style, index);
	}

	@Override
	protected void removeAll(Control control) {
		((Grid) control).removeAll();
	}

	@Override
	protected void setExpanded(Item item, boolean expand) {
		((GridItem) item).setExpanded(expand);
	}

	@Override
	protected void setSelection(List<Item> items) {
		grid.setSelection(items.toArray(new GridItem[0]));
	}

	@Override
	protected void showItem(Item item) {
		grid.showItem((GridItem) item);
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		if (cachedRow == null) {
			cachedRow = new GridViewerRow((GridItem) item);
		}
		else {
			cachedRow.setItem((GridItem) item);
		}
		return cachedRow;
	}

	@Override
	protected Widget getColumnViewerOwner(int columnIndex) {
		int count = grid.getColumnCount();
		if (columnIndex < 0 || (columnIndex > 0 && columnIndex >= count)) {
			return null;
		}
		return count == 0 ? grid : grid.getColumn(columnIndex);
	}

	@Override
	protected Item getItemAt(Point point) {
		return grid.getItem(point);
	}

	@Override
	protected int doGetColumnCount() {
		return grid.getColumnCount();
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return new GridViewerEditor(this, new ColumnViewerEditorActivationStrategy(this), ColumnViewerEditor.DEFAULT);
	}
}
