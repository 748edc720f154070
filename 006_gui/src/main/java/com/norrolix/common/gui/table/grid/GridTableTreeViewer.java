/*
 * Implements the table handler contract on a Nebula GridTreeViewer, so a CommonTableViewer can
 * drive a grid-based tree table. The constructor applies the owning viewer's display settings.
 * When the viewer is editable, it also installs an activation strategy and a listener that reports
 * each activated editor control back. Most handler methods cast the generic Item to GridItem or
 * GridColumn and delegate to the grid. Row and column pairs go to the Grid as Point(column, row)
 * and come back as TableCell(row, column).
 */
package com.norrolix.common.gui.table.grid;

import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.gui.table.TableCell;
import com.norrolix.common.gui.table.TableLabelProvider;
import com.norrolix.common.gui.table.internal.ITableViewerHandler;
import com.norrolix.common.tree.ITreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.jface.gridviewer.GridViewerEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Grid树形表实现
 * 
 */
public class GridTableTreeViewer extends GridTreeViewer implements ITableViewerHandler {

	/**
	 * Owning viewer. It supplies settings, per-cell editors, renderers and tooltips, and it
	 * receives check-state and editor-activation callbacks.
	 */
	private CommonTableViewer commonTableViewer;

	public GridTableTreeViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
		super(parent, style);
		this.commonTableViewer = commonTableViewer;
		// init reads commonTableViewer, so it must run after the field is assigned.
		init(style);

	}

	private void init(int style) {
		Grid grid = getGrid();
		// Without SWT.FULL_SELECTION the grid selects single cells; with it, whole rows are
		// selected.
		grid.setCellSelectionEnabled((style & SWT.FULL_SELECTION) == 0);
		grid.setLinesVisible(commonTableViewer.isLinesVisible());
		grid.setTreeLinesVisible(commonTableViewer.isTreeLinesVisible());
		grid.setHeaderVisible(commonTableViewer.isHeaderVisible());
		grid.setRowHeaderVisible(commonTableViewer.isRowHeaderVisible());
		grid.setRowHeaderRenderer(commonTableViewer.getRowHeaderRenderer());
		grid.setRowsResizeable(true);
		// Default row height in pixels; setRowHeight can change it later.
		grid.setItemHeight(22);
		// 设置单元格编辑器
		if (commonTableViewer.isEditable()) {
			ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
				protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
					// The typed character is tested as a one-character string against the owning
					// viewer's pattern, and the whole string must match.
					String s1 = String.valueOf(event.character);
					Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(s1);
					boolean bIsCharKey = matcher.matches();
					boolean bEnableKey = event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.F2 || bIsCharKey;
					// A key press starts editing only for Enter, keypad Enter, F2 or a character
					// matching the viewer's editor pattern.
					return (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL)
							|| (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION)
							|| ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) && bEnableKey)
							|| (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC);

				}

			};

			// Registers the strategy as this viewer's editor, which getColumnViewerEditor below
			// returns for adding the listener.
			GridViewerEditor.create(this, actSupport, 58);
			ColumnViewerEditorActivationListener activationListener = new ColumnViewerEditorActivationListener() {
				@Override
				public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				@Override
				public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {

				}

				@Override
				public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				@Override
				public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
					// The focus cell holds the column in x and the row in y; when there is no
					// focused cell, nothing is reported.
					Point p = getGrid().getFocusCell();
					if (p == null) {
						return;
					}
					int columnIndex = p.x;
					int rowIndex = p.y;
					// A per-cell editor from the owning viewer takes priority; otherwise the
					// column's editor from getCellEditors is used, indexed by column.
					CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
					if (cellEditor == null) {
						cellEditor = getCellEditors()[columnIndex];
					}
					Control control = cellEditor.getControl();
					// Hands the live editor control to the owning viewer once editing has started.
					commonTableViewer.afterCellEditorActivated(control);
				}
			};
			getColumnViewerEditor().addEditorActivationListener(activationListener);
		}
		// Double-click toggles tree expansion only when the owning viewer asks for the default
		// listener.
		if(commonTableViewer.isAddDefaultDoubleListener()) {
			addDoubleClickListener(new IDoubleClickListener() {
				@Override
				public void doubleClick(DoubleClickEvent event) {
					expandOrCollapseTreeNode();
				}
			});
		}	
	}

	/**
	 * Acts only when exactly one item is selected and its element has children, then toggles that
	 * node by one level. The item's data is cast to ITreeNode, so the elements must be tree nodes.
	 */
	public void expandOrCollapseTreeNode() {
		GridItem[] treeItems = getGrid().getSelection();
		if (treeItems == null || treeItems.length != 1) {
			return;
		}
		GridItem seletedTreeItem = treeItems[0];
		ITreeNode treeNode = (ITreeNode) seletedTreeItem.getData();
		if (!treeNode.hasChildren()) {
			return;
		}
		if (getExpanded(seletedTreeItem)) {
			collapseToLevel(treeNode, 1);
		} else {
			expandToLevel(treeNode, 1);
		}
		return;
	}

	/**
	 * Toggles the given node by one level without checking selection or children; the widget item
	 * is found from the element.
	 */
	public void expandOrCollapseTreeNode(ITreeNode treeNode) {
		Item item = getItem(treeNode);
		if (getExpanded(item)) {
			collapseToLevel(treeNode, 1);
		} else {
			expandToLevel(treeNode, 1);
		}
	}

	@Override
	public boolean isExpanded(ITreeNode treeNode) {
		// Looks up the widget item bound to the node and reports its expansion state.
		Item item = getItem(treeNode);
		return getExpanded(item);
	}

	@Override
	public String getItemText(Item item, int columnIndex) {
		GridItem gridItem = (GridItem) item;
		return gridItem.getText(columnIndex);
	}

	@Override
	public void setItemText(Item item, int columnIndex, String text) {
		GridItem gridItem = (GridItem) item;
		gridItem.setText(columnIndex, text);
	}

	@Override
	public void setItemImage(Item item, int columnIndex, Image image) {
		GridItem gridItem = (GridItem) item;
		gridItem.setImage(columnIndex, image);
	}

	@Override
	public void setItemBackground(Item item, int columnIndex, Color color) {
		GridItem gridItem = (GridItem) item;
		gridItem.setBackground(columnIndex, color);
	}

	@Override
	public void setItemBackground(Item item, Color color) {
		GridItem gridItem = (GridItem) item;
		gridItem.setBackground(color);
	}

	@Override
	public void associate(Object element, Item item) {
		super.associate(element, item);
	}

	@Override
	public void disassociate(Item item) {
		super.disassociate(item);
	}

	@Override
	public Object[] getSortedElements() {
		// Returns the root's children after the viewer's filters and sorter are applied.
		return getSortedChildren(getRoot());
	}

	@Override
	public void addColumnSelectionListener(Item column, SelectionListener listener) {
		((GridColumn) column).addSelectionListener(listener);
	}

	@Override
	public void addColumnMovedListener(Item column, ControlListener listener) {
		((GridColumn) column).addControlListener(listener);
	}

	@Override
	public void removeColumnSelectionListener(Item column, SelectionListener listener) {
		((GridColumn) column).removeSelectionListener(listener);
	}

	@Override
	public Control getParent(Item column) {
		return ((GridColumn) column).getParent();
	}

	@Override
	public Item getColumn(int index) {
		return getGrid().getColumn(index);
	}

	@Override
	public Item[] getColumnsInOrder() {
		return getGrid().getColumnsInOrder();
	}

	@Override
	public Item[] getColumns() {
		return getGrid().getColumns();
	}

	@Override
	public Item[] getColumns(Control parent) {
		return ((Grid) parent).getColumns();
	}

	@Override
	public int getColumnIndex(Item column) {
		// Gives the position in creation order within the grid, which can differ from the
		// displayed order that getColumnsInOrder returns.
		return ((GridColumn) column).getParent().indexOf(((GridColumn) column));
	}

	@Override
	public int getColumnCount() {
		return getGrid().getColumnCount();
	}

	@Override
	public void setColumnText(Item column, String text) {
		((GridColumn) column).setText(text);
	}

	@Override
	public void setColumnToolTip(Item column, String text) {
		((GridColumn) column).setHeaderTooltip(text);
	}

	@Override
	public void setColumnResizable(Item column, boolean resizable) {
		((GridColumn) column).setResizeable(resizable);
	}

	@Override
	public void setColumnVisible(Item column, boolean visible) {
		((GridColumn) column).setVisible(visible);
	}

	@Override
	public Item createColumn(int index, String columnName, int columnWidth, int style, int verticalAlignment) {
		// The new column is appended to the grid; index only selects the owning viewer's
		// per-column settings and label provider.
		GridViewerColumn gridViewerColumn = new GridViewerColumn(this, style);
		gridViewerColumn.getColumn().setText(columnName);
		gridViewerColumn.getColumn().setWidth(columnWidth);
		gridViewerColumn.getColumn().setWordWrap(false);
		gridViewerColumn.getColumn().setMoveable(commonTableViewer.canMove(index));
		gridViewerColumn.getColumn().setResizeable(commonTableViewer.canResize(index));
		// Column 0 carries the tree expanders; setCheckable also acts on column 0.
		if(index == 0) {
			gridViewerColumn.getColumn().setTree(true);
		}
		DefaultCellRenderer cellRenderer = new DefaultCellRenderer();
		cellRenderer.setVerticalAlignment(verticalAlignment);
		gridViewerColumn.getColumn().setCellRenderer(cellRenderer);
		gridViewerColumn.setLabelProvider(new TableLabelProvider(commonTableViewer, index));
		if (commonTableViewer.getColumnHeaderRenderer(index) != null) {
			gridViewerColumn.getColumn().setHeaderRenderer(commonTableViewer.getColumnHeaderRenderer(index));
			// Header height is recalculated after a custom header renderer is set.
			getGrid().recalculateHeader();
		}
		if (commonTableViewer.getColumnHeaderTooltip(index) != null) {
			gridViewerColumn.getColumn().setHeaderTooltip(commonTableViewer.getColumnHeaderTooltip(index));
		}
		return gridViewerColumn.getColumn();
	}

	@Override
	public void setRowHeight(int height) {
		getGrid().setItemHeight(height);
	}

	@Override
	public boolean getGrayed(Item item) {
		return ((GridItem) item).getGrayed();
	}

	@Override
	public void setGrayed(Item item, boolean grayed) {
		((GridItem) item).setGrayed(grayed);
	}

	@Override
	public boolean getChecked(Item item) {
		return ((GridItem) item).getChecked();
	}

	@Override
	public void setChecked(Item item, boolean checked) {
		((GridItem) item).setChecked(checked);
	}

	@Override
	public void setCheckable(boolean checkable) {
		getGrid().getColumn(0).setCheckable(checkable);
	}

	/**
	 * direction is an SWT sort constant passed straight to the chosen column after every column's
	 * indicator is cleared.
	 */
	@Override
	public void afterSorted(int sortColumn, int direction) {
		// 清除其他列的排序图标
		for (GridColumn eachColumn : getGrid().getColumns()) {
			eachColumn.setSort(SWT.NONE);
		}
		// 设置排序图标
		getGrid().getColumn(sortColumn).setSort(direction);
	}

	@Override
	public TableCell getTableCell(int x, int y) {
		// Maps pixel coordinates to a cell, or null when they fall outside any cell; for example,
		// grid Point(3, 7) becomes TableCell row 7, column 3.
		Point p = getGrid().getCell(new Point(x, y));
		if (p != null) {
			// table grid x,y相反
			return new TableCell(p.y, p.x);
		}
		return null;
	}

	@Override
	public void setSelection(int row, int column) {
		// changed stays true unless the old selection is exactly one element on the same row. For
		// example, moving from column 1 to column 4 of row 5 while only row 5 is selected fires no
		// event.
		boolean changed = true;
		StructuredSelection oldSelection = (StructuredSelection) getSelection();
		if (!oldSelection.isEmpty()) {
			// The old element's item is found through the viewer, then converted to a grid row
			// index.
			int oldRow = getGrid().indexOf((GridItem) getItem(oldSelection.getFirstElement()));
			if (oldRow == row && oldSelection.size() == 1) {
				changed = false;
			}
		}
		// Focus moves to the target cell, then the cell selection is replaced with that single
		// cell.
		getGrid().setFocusItem((GridItem) getItem(row));
		getGrid().setFocusColumn((GridColumn) getColumn(column));
		getGrid().setCellSelection(new Point(column, row));
		if (changed) {
			// The event carries the row's element; getItem(row) indexes the list built by
			// getItems, so row counts only populated items.
			fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(getItem(row).getData())));
		}
	}

	@Override
	public void setCellSelection(Point[] cells) {
		getGrid().setCellSelection(cells);
	}

	@Override
	public void showSelection() {
		getGrid().showSelection();
	}

	@Override
	public boolean isCellSelected(int row, int column) {
		return getGrid().isCellSelected(new Point(column, row));
	}

	@Override
	public int[] getSelectionIndices() {
		return getGrid().getSelectionIndices();
	}

	@Override
	public TableCell getFocusCell() {
		Point p = getGrid().getFocusCell();
		if (p != null) {
			// Grid坐标x,y相反
			TableCell cell = new TableCell(p.y, p.x);
			return cell;
		}
		return null;
	}

	@Override
	public void selectAll() {
		getGrid().selectAll();
	}

	@Override
	public void addSelectionListener(SelectionListener selectionListener) {
		getGrid().addSelectionListener(selectionListener);
	}

	@Override
	public Object[] getFilteredChildren(Object parent) {
		return super.getFilteredChildren(parent);
	}

	@Override
	public int getItemCount() {
		return getGrid().getItemCount();
	}

	@Override
	public Item[] getItems() {
		// Each call rebuilds the list from the grid's items and keeps only those that addItems
		// accepts.
		List<Item> allItems = new ArrayList<Item>();
		for (GridItem item : getGrid().getItems()) {
			addItems(allItems, item);
		}
		return allItems.toArray(new Item[allItems.size()]);
	}

	private void addItems(List<Item> allItems, GridItem item) {
		// Items not yet bound to an element are left out, so the resulting indices count only
		// populated items.
		if (item.getData() == null) {
			// 虚拟节点
			return;
		}
		allItems.add(item);

	}

	@Override
	public Item getItem(int index) {
		// Rebuilds the whole item list on every call; an index past the populated items throws
		// ArrayIndexOutOfBoundsException.
		return getItems()[index];
	}

	@Override
	public Item getItem(Object element) {
		return (Item) super.findItem(element);
	}

	@Override
	public Item[] getRootItems() {
		return getGrid().getRootItems();
	}

	@Override
	public Item[] getChildItems(Item parent) {
		return ((GridItem) parent).getItems();
	}

	@Override
	public Item getParentItem(Item item) {
		return super.getParentItem(item);
	}

	@Override
	public void handleSelect(SelectionEvent event) {
		// On a check-box click the superclass handles the event first. The owning viewer then
		// fires a check-state event with the item's element and its new checked state; items
		// without data fire nothing.
		if (event.detail == SWT.CHECK) {
			super.handleSelect(event);
			Item item = (Item) event.item;
			Object data = item.getData();
			if (data != null) {
				commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(commonTableViewer, data, ((GridItem) item).getChecked()));
			}
		} else {
			super.handleSelect(event);
		}
	}

	@Override
	public void setSelection(int row) {
		// Selects by grid row index, then moves focus through getItem(row), which indexes
		// populated items only.
		getGrid().setSelection(row);
		getGrid().setFocusItem((GridItem) getItem(row));		
	}

	@Override
	public Point[] getSelectedCells() {		
		return getGrid().getCellSelection();
	}

	@Override
	public void setSelectionColumn(int column) {
		// Builds one cell per row in the column. For example, column 2 with 3 rows selects (2,0),
		// (2,1) and (2,2), replacing any earlier cell selection.
		int rowCount = getItemCount();
		List<Point> points = new ArrayList<Point>();
		for(int i = 0 ;i<rowCount;i++) {
			points.add(new Point(column,i));
		}
		// Focus moves to the column before its cells are selected.
		getGrid().setFocusColumn((GridColumn) getColumn(column));
		getGrid().setCellSelection(points.toArray(new Point[points.size()]));		
	}

}
