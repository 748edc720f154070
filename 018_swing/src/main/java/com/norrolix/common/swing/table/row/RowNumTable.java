/*
 * Wraps a BaseTable in a scroll pane with a list as its row header, filled by RowHeaderListModel
 * and drawn by RowHeaderRenderer. Both constructors end in init, which builds the scroll pane,
 * sizes the header to the table's row height and the width of the row count, and fills all four
 * corners. Callers place getScrollPane in their window.
 */
package com.norrolix.common.swing.table.row;

import com.norrolix.common.swing.table.BaseTable;

import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * 表格行号显示<br/>
 * 
 */
@SuppressWarnings("serial")
public class RowNumTable {

	private JScrollPane scrollPane;
	private BaseTable table;
	private JList<String> rowHeader;
	
	public RowNumTable() {
		// With no table given, an anonymous BaseTable is used whose headers and cell values are
		// null.
		table = new BaseTable() {
			
			@Override
			public Object[] getColumnHeaders() {
				return null;
			}
			
			@Override
			public Object getColumnText(Object element, int columnIndex) {
				return null;
			}
			
			@Override
			public int getColumnWidth(int columnIndex) {
				return 0;
			}
		};
		init();
	}
	
	public RowNumTable(BaseTable table) {
		this.table = table;
		init();
	}
	
	/**
	 * Each call builds a new scroll pane and a new row header, replacing those from any earlier
	 * call.
	 */
	public void init() {
		scrollPane = new JScrollPane(table);

		rowHeader = new JList<String>(new RowHeaderListModel(table));
		scrollPane.setRowHeaderView(rowHeader);

		// Using the table's row height keeps each header cell level with its table row.
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(table));
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		table.setFillsViewportHeight(true);
		adjustRowHeaderWidth();

		setCorner(JScrollPane.UPPER_LEFT_CORNER);
		setCorner(JScrollPane.UPPER_RIGHT_CORNER);
		setCorner(JScrollPane.LOWER_LEFT_CORNER);
		setCorner(JScrollPane.LOWER_RIGHT_CORNER);
	}

	private void setCorner(String cornerKey) {
		JPanel corner = new JPanel();
		corner.setBackground(table.getTableHeader().getBackground());
		if (cornerKey.equals(JScrollPane.UPPER_LEFT_CORNER) || cornerKey.equals(JScrollPane.UPPER_RIGHT_CORNER))
			corner.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		scrollPane.setCorner(cornerKey, corner);
	}
	
	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}
	
	public BaseTable getTable() {
		return this.table;
	}
	
	public JList<String> getRowHeader() {
		return this.rowHeader;
	}
	
	/**
	 * 设置行号显示栏宽度
	 */
	public void adjustRowHeaderWidth() {

		// The width fits the digits of the row count, so 100 rows measure "100" plus 10 pixels of
		// padding. It changes only when this is called, so call it again after rows are added.
		int rowCount = table.getRowCount();
		String maxRowNumber = String.valueOf(rowCount);

		JLabel label = new JLabel(maxRowNumber);

		FontMetrics fm = label.getFontMetrics(label.getFont());

		int width = fm.stringWidth(maxRowNumber) + 10;

		rowHeader.setFixedCellWidth(width);
	}
}
