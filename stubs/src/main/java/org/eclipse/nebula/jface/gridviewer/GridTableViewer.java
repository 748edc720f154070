// Stand-in for the Nebula Grid JFace viewers (org.eclipse.nebula.jface.gridviewer), which are not on Maven
// Central: a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/** A JFace table viewer over a {@link Grid}: one top-level {@link GridItem} per element. */
public class GridTableViewer extends AbstractTableViewer {

	private final Grid grid;
	private GridViewerRow cachedRow;

	public GridTableViewer(Composite parent, int style) {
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
	protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
		return getViewerRowFromItem(rowIndex >= 0 ? new GridItem(grid, style, rowIndex) : new GridItem(grid, style));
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

	@Override
	protected int doIndexOf(Item item) {
		return grid.indexOf((GridItem) item);
	}

	@Override
	protected int doGetItemCount() {
		return grid.getItemCount();
	}

	@Override
	protected void doSetItemCount(int count) {
		grid.setItemCount(count);
	}

	@Override
	protected Item[] doGetItems() {
		return grid.getItems();
	}

	@Override
	protected Widget doGetColumn(int index) {
		return grid.getColumn(index);
	}

	@Override
	protected Item doGetItem(int index) {
		return grid.getItem(index);
	}

	@Override
	protected Item[] doGetSelection() {
		return grid.getSelection();
	}

	@Override
	protected int[] doGetSelectionIndices() {
		return grid.getSelectionIndices();
	}

	@Override
	protected void doClearAll() {
		for (GridItem item : grid.getItems()) {
			item.clear();
		}
	}

	@Override
	protected void doResetItem(Item item) {
		((GridItem) item).clear();
	}

	@Override
	protected void doRemove(int start, int end) {
		grid.remove(start, end);
	}

	@Override
	protected void doRemoveAll() {
		grid.removeAll();
	}

	@Override
	protected void doRemove(int[] indices) {
		grid.remove(indices);
	}

	@Override
	protected void doShowItem(Item item) {
		grid.showItem((GridItem) item);
	}

	@Override
	protected void doDeselectAll() {
		grid.deselectAll();
	}

	@Override
	protected void doSetSelection(Item[] items) {
		GridItem[] gridItems = new GridItem[items.length];
		System.arraycopy(items, 0, gridItems, 0, items.length);
		grid.setSelection(gridItems);
	}

	@Override
	protected void doShowSelection() {
		grid.showSelection();
	}

	@Override
	protected void doSetSelection(int[] indices) {
		grid.setSelection(indices);
	}

	@Override
	protected void doClear(int index) {
		grid.getItem(index).clear();
	}

	@Override
	protected void doSelect(int[] indices) {
		grid.select(indices);
	}
}
