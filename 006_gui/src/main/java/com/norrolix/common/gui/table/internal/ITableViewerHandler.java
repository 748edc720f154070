/*
 * Declares the operations a table or tree widget must offer a viewer, expressed through SWT Items,
 * the common base of table and tree rows and columns. Columns, rows and selection are addressed
 * either by Item or by integer index. Data objects are linked to rows with associate and
 * disassociate. Tree calls take ITreeNode values. Cell positions come back as TableCell or as
 * Point arrays.
 */
package com.norrolix.common.gui.table.internal;

import com.norrolix.common.gui.table.TableCell;
import com.norrolix.common.tree.ITreeNode;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

@SuppressWarnings("all")
public interface ITableViewerHandler {

	//listener相关的操作
	public void addSelectionListener(final SelectionListener listener);
	
	/**
	 * Column listeners are attached per header Item, apart from the row selection listener above;
	 * removeColumnSelectionListener undoes this one.
	 */
	public void addColumnSelectionListener(final Item item,final SelectionListener listener);
	
	public void addColumnMovedListener(final Item column,final ControlListener listener);
	
	public void removeColumnSelectionListener(final Item item,final SelectionListener listener);
	
	public Control getParent(final Item item);
	
	//columns相关的操作
	//创建一列
	public Item createColumn(final int columnIndex,final String text,final int width,
			final int alignment,final int type);
	
	public Item getColumn(final int index);
	
	public Item[] getColumnsInOrder();
	
	public Item[] getColumns();
	
	/**
	 * Overload that takes the control whose columns are read.
	 */
	public Item[] getColumns(final Control control);
	
	public int getColumnIndex(final Item item);
	
	public int getColumnCount();
	
	public void setColumnText(final Item column,final String columnText);
	
	public void setColumnToolTip(final Item column,final String toolTip);
	
	public void setColumnResizable(final Item column,final boolean resizable);
	
	public void setColumnVisible(final Item column,final boolean isVisible);
	
	//Item相关的操作
	public Object[] getFilteredChildren(Object value);
	
	public int getItemCount();
	
	public Item[] getItems();
	
	public Item[] getRootItems();
	
	public Item[] getChildItems(Item item);
	
	public Item getParentItem(Item item);
	
	public Item getItem(int i);
	
	/**
	 * Overload keyed by a data object instead of a row index; associate and disassociate manage
	 * the link between data objects and items.
	 */
	public Item getItem(Object data);

	public String getItemText(final Item item,final int col);
	
	public void setItemText(final Item item,final int col,final String text);
	
	public void setItemImage(final Item item,final int col,final Image image);
	
	public void setItemBackground(final Item item,final int col,final Color color);
	
	/**
	 * Whole-row counterpart of the per-column overload above.
	 */
	public void setItemBackground(final Item item,final Color color);
	
	public void associate(final Object data,final Item item);
	
	public void disassociate(final Item item);
	
	public boolean getGrayed(final Item item);
	
	public void setGrayed(final Item item,final boolean value);
	
	public boolean getChecked(final Item item);
	
	public void setChecked(final Item item,final boolean value);
	
	public void setCheckable(boolean checkable);
	
	public void setRowHeight(final int tempItemHeight);
	
	public Object[] getSortedElements();
	
	public void afterSorted(final int columnIndex,final int direction);
	
	//表格整体的相关操作
	public TableCell getTableCell(final int x,final int y);
	
	public void selectAll();
	
	/**
	 * Selects a range of rows by index, while the single-argument overload below selects one row.
	 */
	public void setSelection(int start,int end);
	
	/**
	 * Cells are given as Points, the same type that getSelectedCells returns.
	 */
	public void setCellSelection(Point[] selectionPoints);
	
	public void setSelectionColumn(final int column);
	
	public void showSelection();
	
	public boolean isCellSelected(int row,int column);
	
	public int[] getSelectionIndices();
	
	public TableCell getFocusCell();
	
	public void expandOrCollapseTreeNode(ITreeNode node);
	
	public void expandAll();
	
	public void collapseAll();
	
	public void setSelection(int row);
	
	public Point[] getSelectedCells();
	
	public boolean isExpanded(ITreeNode node);
	
}
