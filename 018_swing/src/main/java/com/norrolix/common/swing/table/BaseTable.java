package com.norrolix.common.swing.table;

import com.norrolix.common.swing.action.BaseAction;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 以对象列表为行的表格，BaseTreeTable的平面版本。<br/>
 * 表格类型为TYPE_ROW_NUMBER时第0列为行号列，getColumnHeaders给出的列从第1列开始。
 */
public abstract class BaseTable extends JTable implements ITable {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ROW_NUMBER = 1;

	protected BasePopupMenu menu;
	protected final List<Object> elements = new ArrayList<>();
	private final AbstractTableModel tableModel;
	private final JScrollPane scrollPane;

	public BaseTable() {
		// These overridable methods run inside this constructor, before subclass fields are set,
		// so they must not depend on subclass instance state. Headers and column count are fixed
		// here.
		Object[] headers = getColumnHeaders();
		// With TYPE_ROW_NUMBER and 3 headers: 4 columns, column 0 has an empty name, and column 2
		// shows headers[1].
		int offset = getTableType() == TYPE_ROW_NUMBER ? 1 : 0;
		int count = offset + (headers == null ? 0 : headers.length);
		tableModel = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return elements.size();
			}

			@Override
			public int getColumnCount() {
				return count;
			}

			@Override
			public String getColumnName(int column) {
				return column < offset ? "" : String.valueOf(headers[column - offset]);
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return BaseTable.this.getColumnClass(column);
			}

			@Override
			public Object getValueAt(int row, int column) {
				return getColumnText(elements.get(row), column);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return canModify(elements.get(row), column);
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				modify(elements.get(row), column, value);
				// Repaints the row after modify, which changes the element itself.
				fireTableRowsUpdated(row, row);
			}
		};
		setModel(tableModel);
		// Keeps the widths from getColumnWidth and scrolls horizontally instead of squeezing
		// columns.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Columns keep model order, so a row number column stays at the left.
		getTableHeader().setReorderingAllowed(false);
		for (int i = 0; i < count; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setHeaderRenderer(getColumnHeaderRenderer(i));
			column.setCellEditor(getColumnEditor(i));
			column.setCellRenderer(getColumnRenderer(i));
			column.setPreferredWidth(getColumnWidth(i));
		}
		menu = new BasePopupMenu(this);
		menu.addCopyAction();
		menu.addSelectAllAction();
		setComponentPopupMenu(menu);
		scrollPane = new JScrollPane(this);
		// Also on the scroll pane, so clicking below the last row opens the menu.
		scrollPane.setComponentPopupMenu(menu);
	}

	/**
	 * 表格类型，缺省为TYPE_DEFAULT
	 */
	public int getTableType() {
		return TYPE_DEFAULT;
	}

	@Override
	public JScrollPane getControl() {
		return scrollPane;
	}

	@Override
	public List<Object> getElements() {
		// A copy: changing it does not change the table.
		return new ArrayList<>(elements);
	}

	@Override
	public List<Object> getSelectElements() {
		List<Object> res = new ArrayList<>();
		for (int row : getSelectedRows()) {
			// Selected rows are view indexes; converted so sorting or filtering still finds the
			// right element.
			res.add(elements.get(convertRowIndexToModel(row)));
		}
		return res;
	}

	@Override
	public Object getSelectElement() {
		int row = getSelectedRow();
		return row < 0 ? null : elements.get(convertRowIndexToModel(row));
	}

	@Override
	public void setElements(Object[] elements) {
		this.elements.clear();
		this.elements.addAll(Arrays.asList(elements));
		tableModel.fireTableDataChanged();
	}

	@Override
	public void addElement(Object element) {
		elements.add(element);
		tableModel.fireTableRowsInserted(elements.size() - 1, elements.size() - 1);
	}

	public void addElements(Object[] elements) {
		for (Object element : elements) {
			addElement(element);
		}
	}

	@Override
	public void removeElement(Object element) {
		// Only the first equal element is removed. An absent element is ignored.
		int index = elements.indexOf(element);
		if (index >= 0) {
			elements.remove(index);
			tableModel.fireTableRowsDeleted(index, index);
		}
	}

	@Override
	public void refreshElement(Object element) {
		int index = elements.indexOf(element);
		if (index >= 0) tableModel.fireTableRowsUpdated(index, index);
	}

	/**
	 * 行号列返回从1开始的行号，其他列返回元素本身
	 */
	@Override
	public Object getColumnText(Object element, int columnIndex) {
		// The number is the element's position in the model list plus 1, not its place in the
		// view.
		if (getTableType() == TYPE_ROW_NUMBER && columnIndex == 0) return elements.indexOf(element) + 1;
		return element;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public BaseAction[] getColumnActions(Object element, int columnIndex) {
		return null;
	}

	@Override
	public TableCellRenderer getColumnHeaderRenderer(int columnIndex) {
		return TableUtil.createDefaultHeaderRenderer(this, columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnStyle(int columnIndex) {
		// 2 is SwingConstants.LEFT.
		return 2;
	}

	@Override
	public boolean canModify(Object element, int column) {
		return false;
	}

	@Override
	public void modify(Object element, int columnIndex, Object newValue) {
	}

	protected TableCellEditor getColumnEditor(int columnIndex) {
		return null;
	}

	protected TableCellRenderer getColumnRenderer(int columnIndex) {
		return new CustomTableCellRenderer(this);
	}

	@Override
	public abstract Object[] getColumnHeaders();

	@Override
	public abstract int getColumnWidth(int columnIndex);
}
