/*
 * Adapts a Nebula grid table viewer to the ITableViewerHandler interface, so that a
 * CommonTableViewer can drive a grid widget through one set of row, column, cell, check and
 * selection calls. At construction it copies display settings from the CommonTableViewer into the
 * grid and, if that viewer is editable, wires keyboard and mouse editor activation back to it.
 * Most handler methods cast the Item they receive to GridItem or GridColumn, so callers must pass
 * items and columns that belong to this grid. The tree-related methods do nothing, because the
 * grid is treated as flat. When auto width is switched on, columns are repacked after every add
 * and refresh.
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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerCell;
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
 * GridViewer
 */
public class GridTableViewer extends org.eclipse.nebula.jface.gridviewer.GridTableViewer implements ITableViewerHandler {
    /**
     * Owner that supplies settings, cell editors and label data, and receives editor and
     * check-state callbacks; init reads it, so it is assigned before init runs.
     */
    private CommonTableViewer commonTableViewer;        // 通用的TableViewer

    /**
     * Off by default, which makes adjustWidth return without touching the grid until
     * setAutoColumnWidth(true) is called.
     */
    private boolean autoAdjust = false;                 // 是否自动调整宽度
    /**
     * Integer.MAX_VALUE means this class imposes no width cap; the value is only passed on to
     * packAllColumns.
     */
    private int columnsMaxWidth = Integer.MAX_VALUE;    // 最大列宽
    private int autoAdjustBatch = 100;                  // 每列调整数据阀值

    public GridTableViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
        super(parent, style);
        this.commonTableViewer = commonTableViewer;
        // Must run after super(parent, style), which creates the grid returned by getGrid(), and
        // after the field assignment, because init reads commonTableViewer.
        init(style);
    }

    /**
     * GridTableViewer初始化
     */
    private void init(int style) {
        Grid grid = getGrid();
        // Cell selection is enabled only when bit 0x10000 of the style is clear; for example, a
        // style that includes 0x10000 gives row-only selection.
        grid.setCellSelectionEnabled((style & 0x10000) == 0);
        grid.setLinesVisible(commonTableViewer.isLinesVisible());
        grid.setHeaderVisible(commonTableViewer.isHeaderVisible());
        grid.setRowHeaderVisible(commonTableViewer.isRowHeaderVisible());
        grid.setRowHeaderRenderer(commonTableViewer.getRowHeaderRenderer());
        grid.setRowsResizeable(true);
        // Default row height; setRowHeight can override it later.
        grid.setItemHeight(22);

        if (commonTableViewer.isEditable()) {
            ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
                protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                    String keyText = String.valueOf(event.character);
                    // Each key is turned into a one-character string and must match the whole
                    // editor pattern, so a control key whose character is 0 activates only if the
                    // pattern accepts that character.
                    Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(keyText);
                    boolean isCharKey = matcher.matches();
                    boolean enableKey = (event.keyCode == SWT.CR) // 回车键
                            || event.keyCode == SWT.KEYPAD_CR // 小键盘回车键
                            || event.keyCode == SWT.F2 // F2键
                            || isCharKey;
                    // A key press activates only for Enter, keypad Enter, F2 or a character
                    // matching the editor pattern; the other listed types activate regardless of key.
                    return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
                            || event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                            || event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && enableKey
                            || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
                }
            };

            GridViewerEditor.create(this, actSupport, 58);
            ColumnViewerEditorActivationListener activationListener = new ColumnViewerEditorActivationListener() {
                public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
                }

                public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
                    // Only cell-sourced activations are handled; other sources are ignored and no
                    // callback is made.
                    if (event.getSource() instanceof ViewerCell) {
                        ViewerCell cell = (ViewerCell) event.getSource();
                        int columnIndex = cell.getColumnIndex();
                        // The row is looked up through the CommonTableViewer by element rather
                        // than taken from the grid, so it is the owner's index for that element.
                        int rowIndex = commonTableViewer.indexOf(cell.getElement());
                        CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
                        // If no editor is registered for this particular cell, the column's
                        // default editor from getCellEditors() is used, so the callback always
                        // gets a control as long as that column has one.
                        if (cellEditor == null) { // 返回默认CellEditor，防止编辑框一直为null
                            cellEditor = getCellEditors()[columnIndex];
                        }

                        Control control = cellEditor.getControl();
                        commonTableViewer.beforeCellEditorActivated(rowIndex, columnIndex, control);
                    }
                }

                public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
                }

                public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
                    // This reads the grid's focus cell instead of the event source: x is the
                    // column and y is the row, so a focus point of (2, 5) means column 2, row 5.
                    Point p = getGrid().getFocusCell(); // 获取焦点后设置单元格字段为可编辑
                    // With no focused cell there is no editor to report, so the after-activation
                    // callback is skipped.
                    if (p == null) {
                        return;
                    }
                    int columnIndex = p.x;
                    int rowIndex = p.y;
                    CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
                    if (cellEditor == null) { // 返回默认CellEditor，防止编辑框一直为null
                        cellEditor = getCellEditors()[columnIndex];
                    }
                    Control control = cellEditor.getControl();
                    // The owner receives only the control, not the row and column that were passed
                    // in the before-activation callback.
                    commonTableViewer.afterCellEditorActivated(control);
                }
            };
            this.getColumnViewerEditor().addEditorActivationListener(activationListener);
        }
    }

    public CommonTableViewer getCommonTableViewer() {
        return commonTableViewer;
    }

    public void setPreColumnCount(int columnCount) {
        getGrid().setPreColumnCount(columnCount);
    }

    public void setAutoColumnWidth(boolean autoWidth) {
        this.autoAdjust = autoWidth;
    }

    public void setColumnsMaxWidth(int width) {
        this.columnsMaxWidth = width;
    }

    @Override
    public org.eclipse.swt.widgets.Item getItem(int index) {
        return getGrid().getItem(index);
    }

    @Override
    public Item getItem(Object element) {
        // Finds the widget already associated with the element through the superclass lookup; the
        // result is cast to Item.
        return (Item) super.findItem(element);
    }

    @Override
    public String getItemText(org.eclipse.swt.widgets.Item item, int columnIndex) {
        GridItem gridItem = (GridItem) item;
        return gridItem.getText(columnIndex);
    }

    @Override
    public void setItemText(org.eclipse.swt.widgets.Item item, int columnIndex, String text) {
        GridItem gridItem = (GridItem) item;
        gridItem.setText(columnIndex, text);
    }

    @Override
    public void setItemImage(org.eclipse.swt.widgets.Item item, int columnIndex, Image image) {
        GridItem gridItem = (GridItem) item;
        gridItem.setImage(columnIndex, image);
    }

    @Override
    public void setItemBackground(org.eclipse.swt.widgets.Item item, int columnIndex, Color color) {
        GridItem gridItem = (GridItem) item;
        gridItem.setBackground(columnIndex, color);
    }

    @Override
    public void setItemBackground(org.eclipse.swt.widgets.Item item, Color color) {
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
        // Elements come back in the viewer's sorted order starting from the input root, not in
        // widget order.
        return getSortedChildren(getRoot());
    }

    @Override
    public void addColumnSelectionListener(Item column, SelectionListener listener) {
        ((GridColumn) column).addSelectionListener(listener);
    }

    /**
     * Intentionally empty: no listener is registered, and columns are created non-moveable in
     * createColumn.
     */
    @Override
    public void addColumnMovedListener(Item column, ControlListener listener) {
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
        // Display order, which can differ from getColumns() creation order if columns are
        // rearranged.
        return  getGrid().getColumnsInOrder();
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
        // The index comes from the grid's own column list, in creation order, not display order.
        return ((GridColumn) column).getParent().indexOf((GridColumn) column);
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
        // The GridViewerColumn constructor takes no position, so index is used only to look up
        // per-column settings in the CommonTableViewer.
        GridViewerColumn gridViewerColumn = new GridViewerColumn(this, style);
        gridViewerColumn.getColumn().setText(columnName);
        gridViewerColumn.getColumn().setWidth(columnWidth);
        gridViewerColumn.getColumn().setWordWrap(false);
        gridViewerColumn.getColumn().setMoveable(false);
        // The resizability of each column is decided by the owner for that index; word wrap and
        // moving are always turned off.
        gridViewerColumn.getColumn().setResizeable(commonTableViewer.canResize(index));

        // 设置单元格内容的显示在垂直方向上的对齐方式
        DefaultCellRenderer cellRenderer = new DefaultCellRenderer();
        // A fresh renderer is made per column so each column can keep its own vertical alignment.
        cellRenderer.setVerticalAlignment(verticalAlignment);
        gridViewerColumn.getColumn().setCellRenderer(cellRenderer);

        // The label provider is bound to this index, so the index passed in must match the
        // column's position for labels to line up.
        gridViewerColumn.setLabelProvider(new TableLabelProvider(commonTableViewer, index));

        // 设置列头渲染器
        if (commonTableViewer.getColumnHeaderRenderer(index) != null) {
            gridViewerColumn.getColumn().setHeaderRenderer(commonTableViewer.getColumnHeaderRenderer(index));
            // The header is recalculated only when a custom header renderer is set; columns using
            // the default header skip this call.
            getGrid().recalculateHeader();
        }
        // 设置列头工具提示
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
        // Only the first column gets the check box, so this needs at least one column to exist.
        getGrid().getColumn(0).setCheckable(checkable);
    }

    @Override
    public void afterSorted(int sortColumn, int direction) {
        // All sort indicators are cleared first so that afterwards only sortColumn shows one, with
        // the given direction.
        GridColumn[] tableColumns = getGrid().getColumns();
        for (GridColumn eachColumn : tableColumns) {
            eachColumn.setSort(SWT.NONE);
        }
        getGrid().getColumn(sortColumn).setSort(direction);
    }

    @Override
    public TableCell getTableCell(int x, int y) {
        Point p = getGrid().getCell(new Point(x, y));
        if (p != null) {
            // Grid points hold (x = column, y = row); the constructor here receives y first and x
            // second, matching getFocusCell.
            return new TableCell(p.y, p.x);
        }
        return null;
    }

    @Override
    public void setSelection(int row, int column) {
        // Assumes a change unless the old selection is exactly one element at the same row; for
        // example, old single row 3 with setSelection(3, 1) fires nothing, while setSelection(4,
        // 1) fires an event for the element at row 4.
        boolean changed = true;
        StructuredSelection oldSelection = (StructuredSelection) getSelection();
        if (!oldSelection.isEmpty()) {
            int oldRow = indexForElement(oldSelection.getFirstElement());
            if (oldRow == row && oldSelection.size() == 1) {
                changed = false;
            }
        }

        // Focus row, focus column and cell selection are all set even when no event fires, so
        // changing only the column still moves the cell.
        getGrid().setFocusItem((GridItem) getItem(row));
        getGrid().setFocusColumn((GridColumn) getColumn(column));
        getGrid().setCellSelection(new Point(column, row));

        if (changed) {
            // The event carries only the row's element, not the column.
            fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(getElementAt(row))));
        }
    }


    @Override
    public void setCellSelection(Point[] positions) {
        getGrid().setCellSelection(positions);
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
        // Returns null both when nothing has focus and when the focused row has no element behind
        // it.
        if (p != null && getElementAt(p.y) != null) {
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
    public org.eclipse.swt.widgets.Item[] getChildItems(org.eclipse.swt.widgets.Item parent) {
        // The grid is flat, so no item has child items.
        return null;
    }

    @Override
    public org.eclipse.swt.widgets.Item getParentItem(org.eclipse.swt.widgets.Item item) {
        return null;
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
    public org.eclipse.swt.widgets.Item[] getItems() {
        return getGrid().getItems();
    }

    @Override
    public org.eclipse.swt.widgets.Item[] getRootItems() {
        // With no hierarchy, every item counts as a root item.
        return getItems();
    }

    @Override
    public void handleSelect(SelectionEvent event) {
        if (event.detail == SWT.CHECK) {
            // The superclass handles the event first, so the viewer state is updated before the
            // check listeners are told.
            super.handleSelect(event);
            Item item = (Item) event.item;
            Object data = item.getData();
            // Items with no bound element produce no check-state event.
            if (data != null) {
                // The event is fired from the CommonTableViewer with that viewer as its source, so
                // its listeners see the owner rather than this grid viewer.
                commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(
                        commonTableViewer, data, ((GridItem) item).getChecked()));
            }
        } else {
            super.handleSelect(event);
        }
    }

    @Override
    public void expandOrCollapseTreeNode(ITreeNode treeNode) {
        // Do nothing
    }

    @Override
    public boolean isExpanded(ITreeNode treeNode) {
        return false;
    }

    @Override
    public void expandAll() {
        // Do nothing
    }

    @Override
    public void collapseAll() {
        // Do nothing
    }

    @Override
    public void setSelection(int row) {
        // Selects and focuses the whole row; unlike setSelection(row, column), this method fires
        // no selection event itself.
        getGrid().setSelection(row);
        getGrid().setFocusItem((GridItem) getItem(row));
    }

    @Override
    public Point[] getSelectedCells() {
        return getGrid().getCellSelection();
    }

    @Override
    public void setSelectionColumn(int column) {
        int rowCount = getItemCount();
        List<Point> points = new ArrayList<Point>();
        // One point is built per row in (column, row) form; for example, with 3 rows and column 2
        // it gives (2,0), (2,1), (2,2). With no rows, the selection is empty.
        for (int i = 0; i < rowCount; i++) {
            points.add(new Point(column, i));
        }
        getGrid().setFocusColumn((GridColumn) getColumn(column));
        getGrid().setCellSelection(points.toArray(new Point[points.size()]));
    }

    /**
     * 添加元素
     */
    @Override
    public void add(Object[] elements) {
        super.add(elements);
        // Widths are adjusted after the items are added so the new content is measured.
        adjustWidth();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Same ordering as add: refresh the content first, then repack.
        adjustWidth();
    }

    /**
     * 自动调整列宽
     */
    public void adjustWidth() {
        if (!autoAdjust) {
            return;
        }
        // Passes the width cap and the batch value of 100 straight to the grid, which does the
        // packing.
        getGrid().packAllColumns(columnsMaxWidth, autoAdjustBatch);
    }

}
