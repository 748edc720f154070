package com.norrolix.common.swing.table;

import com.norrolix.common.swing.action.BaseAction;

import java.awt.Image;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

/**
 * 以对象为行的表格：每个元素是一行，各列内容由实现类从元素取得
 */
public interface ITable {

	/**
	 * 包含表格的滚动面板，放入界面的是它而不是表格本身
	 */
	JScrollPane getControl();

	List<Object> getElements();

	List<Object> getSelectElements();

	/**
	 * 第一个选中的元素，未选中时为null
	 */
	Object getSelectElement();

	void setElements(Object[] elements);

	void addElement(Object element);

	void removeElement(Object element);

	void refreshElement(Object element);

	Object[] getColumnHeaders();

	Object getColumnText(Object element, int columnIndex);

	int getColumnWidth(int columnIndex);

	Image getColumnImage(Object element, int columnIndex);

	/**
	 * May return null; BaseTable does.
	 */
	BaseAction[] getColumnActions(Object element, int columnIndex);

	TableCellRenderer getColumnHeaderRenderer(int columnIndex);

	Class<?> getColumnClass(int columnIndex);

	/**
	 * 列的水平对齐方式，取值为SwingConstants.LEFT、CENTER、RIGHT
	 */
	int getColumnStyle(int columnIndex);

	boolean canModify(Object element, int column);

	void modify(Object element, int columnIndex, Object newValue);
}
