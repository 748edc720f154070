/*
 * Adapts a JFace TableViewer to the ITableViewerHandler interface, so that a CommonTableViewer can
 * drive a flat SWT table through generic Item, row and column calls. Construction reads header,
 * grid-line and editability settings from the owning CommonTableViewer. When editing is on, it
 * installs a key and mouse activation strategy, and after each editor opens it hands that editor's
 * control back to the owner. Check clicks reach the owner as CheckStateChangedEvents after JFace's
 * own handling, and the tree operations do nothing.
 */
package com.norrolix.common.gui.table.swt;

import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.gui.table.TableCell;
import com.norrolix.common.gui.table.TableViewerComparator;
import com.norrolix.common.gui.table.internal.ITableViewerHandler;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SWTTableViewer extends TableViewer implements ITableViewerHandler {

	private static final int DEFAULT_ROW_HEIGHT = 19;
	private int rowHeight = DEFAULT_ROW_HEIGHT;
	/**
	 * Owner that supplies settings, per-cell editors and the sort comparator, and receives the
	 * editor-activation and check-state callbacks.
	 */
	private CommonTableViewer commonTableViewer;

	public SWTTableViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
		super(parent, style);
		this.commonTableViewer = commonTableViewer;
		// init reads commonTableViewer, so it must run after the field is set; field initializers
		// such as mesureItemListener have already run by this point.
		init();
	}

	private void init() {
		Table table = getTable();
		table.setHeaderVisible(this.commonTableViewer.isHeaderVisible());
		table.setLinesVisible(this.commonTableViewer.isLinesVisible());
		setRowHeight(this.rowHeight);
		if (this.commonTableViewer.isEditable()) {
			// With editing on, traversal, double-click selection and programmatic requests always
			// open the editor. For example, if the owner's pattern accepted only digits, typing 7
			// would open it, typing a letter would not, and Enter would.
			ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
				protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
					String keyString = String.valueOf(event.character);
					Matcher matcher = SWTTableViewer.this.commonTableViewer.getEditorValidPattern().matcher(keyString);
					boolean bIsCharKey = matcher.matches();
					boolean bEnableKey = event.keyCode == SWT.CR
							|| event.keyCode == SWT.KEYPAD_CR
							|| event.keyCode == SWT.F2
							|| bIsCharKey;
					// Key presses open the editor only for Enter, keypad Enter, F2 or a character
					// the editor pattern accepts; the other listed types always open it.
					return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL ||
							event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ||
							(event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && bEnableKey) ||
							event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
				}
			};

			// Creating the viewer editor here is what makes getColumnViewerEditor() below return
			// the editor that gets the activation listener.
			TableViewerEditor.create(this, actSupport, 58);

			ColumnViewerEditorActivationListener activationListener = new ColumnViewerEditorActivationListener() {
				public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				}

				public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				// The owner's per-cell editor is looked up by the element's index among unfiltered
				// rows. If the owner returns none, the column's editor from getCellEditors() is
				// used instead.
				public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
					ViewerCell cell = (ViewerCell) event.getSource();
					if (cell == null)
						return;
					int columnIndex = cell.getColumnIndex();
					int rowIndex = SWTTableViewer.this.commonTableViewer.indexOf(cell.getViewerRow().getElement()); // 没有被过滤掉的行号
					CellEditor cellEditor = SWTTableViewer.this.commonTableViewer.getCellEditor(rowIndex, columnIndex);
					if (cellEditor == null)
						cellEditor = SWTTableViewer.this.getCellEditors()[columnIndex];
					Control control = cellEditor.getControl();
					SWTTableViewer.this.commonTableViewer.afterCellEditorActivated(control);
				}
			};
			getColumnViewerEditor().addEditorActivationListener(activationListener);
		}
	}

	/**
	 * The new column is always appended at the end of the table; index is used only to ask the
	 * owner whether that column may be resized.
	 */
	public Item createColumn(int index, String columnName, int columnWidth, int style, int verticalAlignment) {
		TableColumn column = new TableColumn(getTable(), style);
		column.setText(columnName);
		column.setWidth(columnWidth);
		column.setResizable(this.commonTableViewer.canResize(index));
		return column;
	}

	/**
	 * Column Items passed to these methods must be TableColumns of this table, or the casts throw
	 * ClassCastException.
	 */
	public void addColumnSelectionListener(Item column, SelectionListener listener) {
		((TableColumn) column).addSelectionListener(listener);
	}

	public void addColumnMovedListener(Item column, ControlListener listener) {

	}

	public void removeColumnSelectionListener(Item column, SelectionListener listener) {
		((TableColumn) column).removeSelectionListener(listener);
	}

	public Control getParent(Item column) {
		return ((TableColumn) column).getParent();
	}

	public Item getColumn(int index) {
		return getTable().getColumn(index);
	}

	public Item[] getColumnsInOrder() {
		return null;
	}

	public Item[] getColumns() {
		return getTable().getColumns();
	}

	public Item[] getColumns(Control parent) {
		return ((Table) parent).getColumns();
	}

	public int getColumnIndex(Item column) {
		// The result is the position in creation order among the parent table's columns.
		return ((TableColumn) column).getParent().indexOf((TableColumn) column);
	}

	public int getColumnCount() {
		return getTable().getColumnCount();
	}

	public void setColumnText(Item column, String text) {
		((TableColumn) column).setText(text);
	}

	public void setColumnToolTip(Item column, String text) {
		((TableColumn) column).setToolTipText(text);
	}

	public void setColumnResizable(Item column, boolean resizable) {
		((TableColumn) column).setResizable(resizable);
	}

	/**
	 * A column is hidden by giving it zero width. Showing it sets the width to 100 rather than
	 * restoring its earlier width.
	 */
	public void setColumnVisible(Item column, boolean visible) {
		((TableColumn) column).setWidth(visible ? 100 : 0);
	}

	public Item getItem(int index) {
		return getTable().getItem(index);
	}

	public Item getItem(Object element) {
		// findItem gives the widget currently bound to the element, or null if the element has no
		// row.
		return (Item) super.findItem(element);
	}

	public String getItemText(Item item, int columnIndex) {
		TableItem tableItem = (TableItem) item;
		return tableItem.getText(columnIndex);
	}

	public void setItemText(Item item, int columnIndex, String text) {
		TableItem tableItem = (TableItem) item;
		tableItem.setText(columnIndex, text);
	}

	public void setItemImage(Item item, int columnIndex, Image image) {
		TableItem tableItem = (TableItem) item;
		tableItem.setImage(columnIndex, image);
	}

	public void setItemBackground(Item item, int columnIndex, Color color) {
		TableItem tableItem = (TableItem) item;
		tableItem.setBackground(columnIndex, color);
	}

	public void setItemBackground(Item item, Color color) {
		TableItem tableItem = (TableItem) item;
		tableItem.setBackground(color);
	}

	public void associate(Object element, Item item) {
		super.associate(element, item);
	}

	public void disassociate(Item item) {
		super.disassociate(item);
	}

	public Object[] getSortedElements() {
		// The root's children are returned after the viewer's filters and comparator have been
		// applied, so the order matches what the table displays.
		return getSortedChildren(getRoot());
	}

	public void setRowHeight(int height) {
		this.rowHeight = height;
		// 通过反射调用setItemHeight，不存在该方法时改用MeasureItem监听设置行高
		Method method = ReflectUtil.getMethod(Table.class, "setItemHeight", new Class[] { int.class });
		if (method != null)
			ReflectUtil.executeMethod(method, getTable(), new Object[] { rowHeight });
		else {
			// The flag keeps the listener from being added twice. Later calls only update
			// rowHeight, which the listener reads on each measure.
			if (!this.mesureItemListenerAdded) {
				getTable().addListener(SWT.MeasureItem, this.mesureItemListener);
				this.mesureItemListenerAdded = true;
			}
		}
	}

	/**
	 * Every MeasureItem event gets its height from the current rowHeight field, so a new height
	 * applies on the next measure.
	 */
	private Listener mesureItemListener = new Listener() {
		public void handleEvent(Event event) {
			event.height = SWTTableViewer.this.rowHeight;
		}
	};
	private boolean mesureItemListenerAdded = false;

	public Item getParentItem(Item item) {
		return null;
	}

	public boolean getGrayed(Item item) {
		return ((TableItem) item).getGrayed();
	}

	public void setGrayed(Item item, boolean grayed) {
		((TableItem) item).setGrayed(grayed);
	}

	public boolean getChecked(Item item) {
		return ((TableItem) item).getChecked();
	}

	public void setChecked(Item item, boolean checked) {
		((TableItem) item).setChecked(checked);
	}

	/**
	 * Only the items present now are grayed or ungrayed; rows created afterwards keep their
	 * default.
	 */
	public void setCheckable(boolean checkable) {
		TableItem[] children = getTable().getItems();
		for (int i = 0; i < children.length; i++) {
			TableItem item = children[i];
			item.setGrayed(!checkable);
		}
	}

	public void afterSorted(int sortColumn, int direction) {
		// Every column's image is cleared first, so at most the sorted column shows one. If the
		// comparator or its image is null, no column has a sort image.
		for (Item eachColumn : getTable().getColumns()) {
			eachColumn.setImage(null);
		}
		TableViewerComparator tableViewerComparator = this.commonTableViewer.getTableViewerComparator();
		if (tableViewerComparator != null) {
			Image image = tableViewerComparator.getSortImage();
			if (image != null)
				getTable().getColumn(sortColumn).setImage(image);
		}
	}

	/**
	 * Hit-tests a point in table coordinates: first the row under the point, then the first column
	 * whose cell bounds contain it. For example, a point inside row 3 and column 1 yields
	 * TableCell(3, 1). The result is null below the last row or to the right of the last column.
	 */
	public TableCell getTableCell(int x, int y) {
		Table table = getTable();
		Point point = new Point(x, y);
		TableItem tableItem = table.getItem(point);
		if (tableItem == null)
			return null;
		int columnCount = table.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			Rectangle rect = tableItem.getBounds(i);
			if (rect.contains(point)) {
				return new TableCell(table.indexOf(tableItem), i);
			}
		}
		return null;
	}

	public void setSelection(int row, int column) {
		// Only scrolls the row and the column into view; the selection itself is left unchanged.
		getTable().showItem((TableItem) getItem(row));
		getTable().showColumn((TableColumn) getColumn(column));
	}

	public void setCellSelection(Point[] cells) {
	}

	public void showSelection() {
		getTable().showSelection();
	}

	public boolean isCellSelected(int row, int column) {
		// Selection is per row, so the column argument is not consulted.
		return getTable().isSelected(row);
	}

	public int[] getSelectionIndices() {
		return getTable().getSelectionIndices();
	}

	public TableCell getFocusCell() {
		return null;
	}

	public void selectAll() {
		getTable().selectAll();
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		getTable().addSelectionListener(selectionListener);
	}

	public Object[] getFilteredChildren(Object parent) {
		return super.getFilteredChildren(parent);
	}
	
	public int getItemCount() {
		return getTable().getItemCount();
	}

	public Item[] getItems() {
		return getTable().getItems();
	}

	public Item[] getRootItems() {
		return getItems();
	}

	public Item[] getChildItems(Item parent) {
		return null;
	}

	public void handleSelect(SelectionEvent event) {
		if (event.detail == SWT.CHECK) {
			// 首先处理jface默认的事件并fire SelectionChanged 事件
			super.handleSelect(event);
			// Items with no data are not bound to an element, so no check-state event is sent for
			// them; the event carries the item's checked state after the click.
			Item item = (Item) event.item;
			Object data = item.getData();
			if (data != null)
				this.commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(this.commonTableViewer, data, ((TableItem) item)
						.getChecked()));
		} else
			super.handleSelect(event);
	}

	@Override
	public void expandOrCollapseTreeNode(ITreeNode treeNode) {
		// 此方法在TableViewder中无效
	}

	@Override
	public boolean isExpanded(ITreeNode treeNode) {
		// 此方法在TableViewder中无效
		return false;
	}

	@Override
	public void expandAll() {
		// 此方法在TableViewder中无效
	}

	@Override
	public void collapseAll() {
		// 此方法在TableViewder中无效
	}

	@Override
	public void setSelection(int row) {
		// Table.setSelection replaces the current selection with this single row.
		getTable().setSelection(row);
	}

	@Override
	public Point[] getSelectedCells() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSelectionColumn(int column) {
		// Only scrolls the column into view; no cells are selected.
		getTable().showColumn((TableColumn) getColumn(column));

	}

}
