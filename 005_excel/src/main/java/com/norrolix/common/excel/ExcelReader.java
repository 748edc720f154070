package com.norrolix.common.excel;

import java.util.List;

/**
 * excel读接口；工作簿与工作表以Object传递，只对创建它们的实现有意义。行列下标从0开始。
 */
public interface ExcelReader {

	/**
	 * A file that does not exist ends in ExcelException, as the tests check for both formats.
	 */
	public Object getWorkbook(String file) throws ExcelException;

	public Object getSheet(Object workbook, int page);

	/**
	 * Null when no sheet has that name.
	 */
	public Object getSheet(Object workbook, String sheetName);

	public int getSheetCount(Object workbook);

	public void close(Object workbook);

	public String getName(Object sheet);

	public int getColumnCount(Object sheet);

	public int getColumnWidth(Object sheet, int column);

	/**
	 * An empty list, not null, for a row the sheet does not have.
	 */
	public List<String> getRow(Object sheet, int row);

	public int getRowCount(Object sheet);

	public int getRowHeight(Object sheet, int row);

	/**
	 * Null for a cell that was never written.
	 */
	public String getCellValue(Object sheet, int row, int column);

	/**
	 * Boolean, Double, Date or String; null for a missing row or cell.
	 */
	public Object getRealCellValue(Object sheet, int row, int column);

	/**
	 * The cell's type as a java.sql.Types code.
	 */
	public int getCellDataType(Object sheet, int row, int column);

	public String getStringCellValue(Object sheet, int row, int column);
}
