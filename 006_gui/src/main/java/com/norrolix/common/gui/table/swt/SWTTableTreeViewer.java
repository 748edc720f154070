/*
 * Implements the table handler interface on a JFace TreeViewer over a native SWT Tree, so a
 * CommonTableViewer can show hierarchical rows with columns. The CommonTableViewer given to the
 * constructor supplies header, lines, editability, resize rules, the editor key pattern and the
 * sort image, and it receives check-state and editor-activation callbacks. Column and item methods
 * cast the generic Item arguments to TreeColumn and TreeItem, so they accept only items of this
 * tree. Row numbers from getItems count all created nodes depth-first, while getTableCell and
 * isCellSelected use Tree.indexOf, which counts top-level items only.
 */
package com.norrolix.common.gui.table.swt;

import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.gui.table.TableCell;
import com.norrolix.common.gui.table.TableViewerComparator;
import com.norrolix.common.gui.table.internal.ITableViewerHandler;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 表格树，用的SWT本身的树
 */
public class SWTTableTreeViewer extends TreeViewer implements ITableViewerHandler {
    private static final int DEFAULT_ROW_HEIGHT = 19;
    //行高
    private int rowHeight = DEFAULT_ROW_HEIGHT;

    private CommonTableViewer commonTableViewer;

    /**
     * 构造函数
     *
     * @param commonTableViewer
     * @param parent
     * @param style
     */
    public SWTTableTreeViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
        super(parent, style);
        this.commonTableViewer = commonTableViewer;
        init();
    }

    /**
     * Runs once from the constructor, after the tree widget exists: header and lines first, then
     * row height, editor support only when the viewer is editable, and finally double-click
     * expansion.
     */
    private void init() {
        Tree tree = getTree();
        tree.setHeaderVisible(commonTableViewer.isHeaderVisible());
        tree.setLinesVisible(commonTableViewer.isTreeLinesVisible());
        // 行高
        setRowHeight(rowHeight);
        //编辑支持
        if (commonTableViewer.isEditable()) {
            //激活单元格编辑方式
            ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
                // Key presses start editing only for Enter, keypad Enter, F2 or a character
                // matching the editor pattern; for example typing "a" starts an edit only if the
                // pattern matches the string "a". Traversal, double click and programmatic
                // requests always start editing, and a single click never does.
                protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                    // 验证触发单元格编辑的键盘事件
                    String characterString = String.valueOf(event.character);
                    Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(characterString);
                    boolean bIsCharKey = matcher.matches();
                    boolean bEnableKey = event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.F2 || bIsCharKey;
                    // 单元格编辑触发方式
                    return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
                                    || event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                                    || (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED
                                    && bEnableKey)
                                    || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
                }
            };
            // Tab moves across columns and wraps within the row, editing can also move between
            // rows, and a double click while editing keeps the editor open.
            TreeViewerEditor.create(this, actSupport, ColumnViewerEditor.TABBING_HORIZONTAL
                    | ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK
                    | ColumnViewerEditor.TABBING_VERTICAL);
            //编辑器激活后回调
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
                    // The event source is the cell whose editor just opened; without one there is
                    // nothing to report.
                    ViewerCell cell = (ViewerCell) event.getSource();
                    if (cell == null) {
                        return;
                    }
                    int columnIndex = cell.getColumnIndex();
                    int rowIndex = commonTableViewer.indexOf(cell.getViewerRow().getElement());
                    // A per-cell editor from CommonTableViewer takes priority; the fallback
                    // indexes the column editor array by column, so that array must cover every
                    // column that can be edited.
                    CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
                    if (cellEditor == null) {
                        cellEditor = getCellEditors()[columnIndex];
                    }
                    Control control = cellEditor.getControl();
                    // The active editor's control goes back to CommonTableViewer once the editor
                    // is open.
                    commonTableViewer.afterCellEditorActivated(control);
                }
            };
            getColumnViewerEditor().addEditorActivationListener(activationListener);
        }
        //双击展开
        addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                expandOrCollapseTreeNode();
            }
        });
    }

    @Override
    public Item createColumn(int index, String columnName, int columnWidth, int style, int verticalAlignment) {
        TreeColumn col = new TreeColumn(getTree(), style);
        col.setText(columnName);
        col.setWidth(columnWidth);
        col.setResizable(commonTableViewer.canResize(index));
        return col;
    }

    @Override
    public void addColumnSelectionListener(Item column, SelectionListener listener) {
        ((TreeColumn) column).addSelectionListener(listener);

    }

    @Override
    public void addColumnMovedListener(Item column, ControlListener listener) {
        //不做任何
    }

    @Override
    public void removeColumnSelectionListener(Item column, SelectionListener listener) {
        ((TreeColumn) column).removeSelectionListener(listener);

    }

    @Override
    public Control getParent(Item column) {
        return ((TreeColumn) column).getParent();
    }

    @Override
    public Item getColumn(int index) {
        return getTree().getColumn(index);
    }

    @Override
    public Item[] getColumnsInOrder() {
        return null;
    }

    @Override
    public Item[] getColumns() {
        return getTree().getColumns();
    }

    @Override
    public Item[] getColumns(Control parent) {
        return ((Tree) parent).getColumns();
    }


    @Override
    public int getColumnIndex(Item column) {
        // The index is the creation order within the tree, not the visual order.
        return ((TreeColumn) column).getParent().indexOf((TreeColumn) column);
    }

    @Override
    public int getColumnCount() {
        return getTree().getColumnCount();
    }

    @Override
    public void setColumnText(Item column, String text) {
        ((TreeColumn) column).setText(text);
    }

    @Override
    public void setColumnToolTip(Item column, String text) {
        ((TreeColumn) column).setToolTipText(text);
    }

    @Override
    public void setColumnResizable(Item column, boolean resizable) {
        ((TreeColumn) column).setResizable(resizable);
    }

    @Override
    public void setColumnVisible(Item column, boolean visible) {
        ((TreeColumn) column).setWidth(visible ? 100 : 0);
    }

    @Override
    public String getItemText(Item item, int columnIndex) {
        TreeItem treeItem = (TreeItem) item;
        return treeItem.getText(columnIndex);
    }

    @Override
    public void setItemText(Item item, int columnIndex, String text) {
        TreeItem treeItem = (TreeItem) item;
        treeItem.setText(columnIndex, text);
    }

    @Override
    public void setItemImage(Item item, int columnIndex, Image image) {
        TreeItem treeItem = (TreeItem) item;
        treeItem.setImage(columnIndex, image);
    }

    @Override
    public void setItemBackground(Item item, int columnIndex, Color color) {
        TreeItem treeItem = (TreeItem) item;
        treeItem.setBackground(columnIndex, color);
    }

    @Override
    public void setItemBackground(Item item, Color color) {
        TreeItem treeItem = (TreeItem) item;
        treeItem.setBackground(color);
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
        return getSortedChildren(getRoot());
    }

    @Override
    public void setRowHeight(int height) {
        rowHeight = height;
        //系统默认的不会自适应data高度，手工处理
        //某些系统没有setItemHeight，所以采用反射的方式。
        Method method = ReflectUtil.getMethod(Tree.class, "setItemHeight", new Class[]{int.class});
        if (method != null) {
            ReflectUtil.executeMethod(method, getTree(), new Object[]{rowHeight});
        } else {
            //适应data高度
            if (!mesureItemListenerAdded) {
                getTree().addListener(SWT.MeasureItem, mesureItemListener);
                mesureItemListenerAdded = true;
            }
        }
    }

    private Listener mesureItemListener = new Listener() {
        public void handleEvent(Event event) {
            event.height = rowHeight;
        }
    };
    /**
     * Keeps the MeasureItem listener from being added more than once when the height is set
     * repeatedly.
     */
    private boolean mesureItemListenerAdded = false;

    @Override
    public boolean getGrayed(Item item) {
        return ((TreeItem) item).getGrayed();
    }

    @Override
    public void setGrayed(Item item, boolean grayed) {
        ((TreeItem) item).setGrayed(grayed);
    }

    @Override
    public boolean getChecked(Item item) {
        return ((TreeItem) item).getChecked();
    }

    @Override
    public void setChecked(Item item, boolean checked) {
        if (item != null) {
            createChildren(item);
        }
        ((TreeItem) item).setChecked(checked);
    }

    @Override
    public void setCheckable(boolean checkable) {
        TreeItem[] children = getTree().getItems();
        for (int i = 0; i < children.length; i++) {
            TreeItem item = children[i];
            item.setGrayed(!checkable);
        }
    }

    @Override
    public void afterSorted(int sortColumn, int direction) {
        for (Item item : getTree().getColumns()) {
            item.setImage(null);
        }
        TableViewerComparator tvComp = commonTableViewer.getTableViewerComparator();
        Image image = tvComp != null ? tvComp.getSortImage() : null;
        if (image != null) {
            // sortColumn must be a valid column index whenever there is an image to show.
            getTree().getColumn(sortColumn).setImage(image);
        }
    }

    @Override
    public TableCell getTableCell(int x, int y) {
        Tree tree = getTree();
        Point point = new Point(x, y);
        TreeItem item = tree.getItem(point);
        if (item == null) {
            return null;
        }
        int columnCount = tree.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            Rectangle rect = item.getBounds(i);
            if (rect.contains(point)) {
                // Tree.indexOf gives the index among top-level items and -1 for a nested item.
                return new TableCell(tree.indexOf(item), i);
            }
        }
        return null;
    }

    @Override
    public void setSelection(int row, int column) {
        getTree().showItem((TreeItem) getItem(row));
        getTree().showColumn((TreeColumn) getColumn(column));
    }

    @Override
    public void setCellSelection(Point[] cells) {
    }

    @Override
    public void showSelection() {
        getTree().showSelection();
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        TreeItem[] items = getTree().getSelection();
        if (items == null || items.length == 0) {
            return false;
        }
        for (TreeItem item : items) {
            if (getTree().indexOf(item) == row) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int[] getSelectionIndices() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TableCell getFocusCell() {
        return null;
    }

    @Override
    public void selectAll() {
        getTree().selectAll();
    }

    @Override
    public void addSelectionListener(SelectionListener selectionListener) {
        getTree().addSelectionListener(selectionListener);
    }

    @Override
    public Object[] getFilteredChildren(Object parent) {
        return super.getFilteredChildren(parent);
    }

    @Override
    public int getItemCount() {
        return getTree().getItemCount();
    }

    @Override
    public Item[] getItems() {
        // Lists items depth-first, parent before children; for roots A, with created children A1
        // and A2, and B, the result is A, A1, A2, B.
        List<Item> list = new ArrayList<>();
        for (TreeItem item : getTree().getItems()) {
            addItems(list, item);
        }
        return list.toArray(new Item[list.size()]);
    }

    private void addItems(List<Item> list, TreeItem item) {
        // Items without data, such as placeholder children of nodes never expanded, are skipped
        // together with everything below them.
        if (item.getData() == null) {
            return;
        }
        list.add(item);
        for (TreeItem child : item.getItems()) {
            addItems(list, child);
        }
    }

    @Override
    public Item[] getRootItems() {
        return getTree().getItems();
    }

    @Override
    public Item[] getChildItems(Item parent) {
        return ((TreeItem) parent).getItems();
    }

    @Override
    public Item getParentItem(Item item) {
        return ((TreeItem) item).getParentItem();
    }

    @Override
    public Item getItem(int index) {
        // Rebuilds the whole flattened list on each call, and an index beyond its end throws
        // ArrayIndexOutOfBoundsException.
        return getItems()[index];
    }

    @Override
    public Item getItem(Object element) {
        return (Item) super.findItem(element);
    }

    @Override
    public void handleSelect(SelectionEvent event) {
        if (event.detail == SWT.CHECK) {
            super.handleSelect(event);
            Item item = (Item) event.item;
            Object data = item.getData();
            if (data != null) {
                commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(commonTableViewer, data, ((TreeItem) item).getChecked()));
            }
        } else {
            super.handleSelect(event);
        }

    }

    /*********************  树操作   *************************/

    //双击展开树
    public void expandOrCollapseTreeNode() {
        TreeItem[] treeItems = getTree().getSelection();
        if (treeItems == null || treeItems.length != 1)
            return;
        TreeItem seletedTreeItem = treeItems[0];
        ITreeNode treeNode = (ITreeNode) seletedTreeItem.getData();
        if (!treeNode.hasChildren()) {
            return;
        }

        // Expands or collapses one level only, so deeper levels keep whatever state the viewer
        // has.
        if (getExpanded(seletedTreeItem)) {
            collapseToLevel(treeNode, 1);
        } else {
            this.expandToLevel(treeNode, 1);
        }
    }

    @Override
    public void expandOrCollapseTreeNode(ITreeNode treeNode) {
        Item item = getItem(treeNode);
        if (getExpanded(item)) {
            collapseToLevel(treeNode, 1);
        } else {
            this.expandToLevel(treeNode, 1);
        }
    }

    @Override
    public boolean isExpanded(ITreeNode treeNode) {
        Item item = getItem(treeNode);
        return getExpanded(item);
    }

    @Override
    public void setSelection(int row) {
    }

    @Override
    public Point[] getSelectedCells() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSelectionColumn(int column) {
        // Only scrolls the column into view; the selection stays as it is.
        getTree().showColumn((TreeColumn) getColumn(column));
    }
}
