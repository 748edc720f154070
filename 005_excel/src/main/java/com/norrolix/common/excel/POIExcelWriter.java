package com.norrolix.common.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Each workbook is held as an in-memory HSSFWorkbook (.xls format), and its target file name is
 * kept in a static map shared by all instances. An entry stays in the map until close is called,
 * so a caller that skips close keeps the workbook reachable.
 */
class POIExcelWriter implements ExcelWriter {

	/**
	 * HSSFWorkbook对象与文件对象映射信息。
	 */
	private static Map<HSSFWorkbook, String> workbookMap = new HashMap<HSSFWorkbook, String>();

	/**
	 * 创建工作薄。
	 * 
	 * @param file
	 *            目标Excel文件
	 * @return 工作薄实例
	 * @throws ExcelException
	 *             工作薄创建失败时抛出。
	 */
	public Object createWorkbook(String file) throws ExcelException {
		HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
		// The file is not opened here; only the name is recorded, and write looks it up again
		// later.
		workbookMap.put(hssfWorkbook, file);
		return hssfWorkbook;
	}

	/**
	 * 创建工作薄实例。
	 * 
	 * @param os
	 *            将来欲写入的输出流
	 * @return 工作薄实例
	 * @throws ExcelException
	 *             工作薄创建失败时抛出。
	 */
	public Object createWorkbook(OutputStream os) throws ExcelException {
		// 此实现类为DOM模型实现类，不具备直接写入输出流的功能。
		throw new UnsupportedOperationException();
	}

	/**
	 * 在指定工作薄中创建工作表。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @param sheetName
	 *            工作表名称
	 * @param page
	 *            工作表页码
	 * @return 工作表实例
	 */
	public Object createSheet(Object workbook, String sheetName, int page) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		HSSFSheet hssfSheet = hssfWorkbook.createSheet(sheetName);
		// Moves the new sheet to the page position, so page must be a valid zero-based index
		// within the current sheet count.
		hssfWorkbook.setSheetOrder(sheetName, page);
		return hssfSheet;
	}

	/**
	 * 通过指定的工作表名称在工作薄中查找相应的工作表。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @param sheetName
	 *            工作表名称
	 * @return 工作表实例
	 */
	public Object findSheetByName(Object workbook, String sheetName) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheet(sheetName);
	}

	/**
	 * 通过指定的工作表索引在工作薄中查找相应的工作表。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @param page
	 *            工作表页码
	 * @return 工作表实例
	 */
	public Object findSheetByPage(Object workbook, int page) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheetAt(page);
	}

	/**
	 * 返回工作薄中工作表的数量。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @return 工作表数量
	 */
	public int getSheetCount(Object workbook) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getNumberOfSheets();
	}

	/**
	 * 将工作薄写入到文件中。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @throws ExcelException
	 *             写入文件失败时抛出。
	 */
	public void write(Object workbook) throws ExcelException {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		// This is null if the workbook was not made by createWorkbook(String) or has already been
		// closed.
		String fileName = workbookMap.get(hssfWorkbook);
		// The file is reopened and overwritten on every call, so write may be called repeatedly
		// and each call saves the full current workbook.
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			hssfWorkbook.write(fos);
		} catch (IOException e) {
			throw new ExcelException(e);
		}
	}

	/**
	 * 关闭工作薄。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @throws ExcelException
	 *             关闭文件失败时抛出。
	 */
	public void close(Object workbook) throws ExcelException {
		// 对于POI实现来说，close只移除工作薄与文件的映射信息。
		workbookMap.remove((HSSFWorkbook) workbook);
	}

	/**
	 * 将工作表名称重命名。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param name
	 *            将要为其分配的名称
	 */
	public void setName(Object sheet, String name) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// The sheet's current index is looked up from its own workbook, because POI renames sheets
		// by index rather than by object.
		hssfSheet.getWorkbook().setSheetName(
				hssfSheet.getWorkbook().getSheetIndex(hssfSheet), name);
	}

	/**
	 * 在工作表中插入列。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param column
	 *            指定插入的列号
	 */
	public void insertColumn(Object sheet, int column) {
		// POI默认不支持在Sheet中插入列操作。

		throw new UnsupportedOperationException();
	}

	/**
	 * 在工作表中删除列。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param column
	 *            指定删除的列号
	 */
	public void removeColumn(Object sheet, int column) {
		// POI默认不支持在Sheet中删除列操作。
		throw new UnsupportedOperationException();
	}

	/**
	 * 在工作表中插入行。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            指定插入的行号
	 */
	public void insertRow(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// Rows at or below this index are shifted down by one before the new row is created.
		if (hssfSheet.getPhysicalNumberOfRows() > 0 && row <= hssfSheet.getLastRowNum())
			hssfSheet.shiftRows(row, hssfSheet.getLastRowNum(), 1);
		hssfSheet.createRow(row);
		return;
	}

	/**
	 * 在工作表中删除行。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            指定删除的行号
	 */
	public void removeRow(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		// Removing a row that was never created is silently ignored.
		if (hssfRow != null)
			hssfSheet.removeRow(hssfRow);
		return;
	}

	/**
	 * 向工作表中的单元格写入字符串。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            单元格行号
	 * @param column
	 *            单元格列号
	 * @param value
	 *            写入的字符串值
	 * @param format
	 *            单元格格式对象
	 * @throws ExcelException
	 *             写入失败时抛出。
	 */
	public void setCellValue(Object sheet, int row, int column, String value,
			Object format) throws ExcelException {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		// Rows and cells are created lazily, so writing to a cell that does not exist yet creates
		// it. A cell that already exists keeps its current style unless a format is given.
		if (hssfRow == null) {
			hssfRow = hssfSheet.createRow(row);
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		if (hssfCell == null) {
			hssfCell = hssfRow.createCell(column);
		}
		hssfCell.setCellValue(value);
		if (format != null) {
			HSSFCellStyle style = (HSSFCellStyle) format;
			hssfCell.setCellStyle(style);
		}
		return;
	}

	/**
	 * 向工作表中的单元格写入字符串。此实现不做任何操作。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            单元格行号
	 * @param column
	 *            单元格列号
	 * @param value
	 *            写入的字符串值
	 * @param format
	 *            单元格格式对象
	 * @param cellType
	 *            单元格类型
	 * @throws ExcelException
	 *             写入失败时抛出。
	 */
	public void setCellValue(Object sheet, int row, int column, String value,
			Object format, Object cellType) throws ExcelException {

	}

	/**
	 * 返回工作薄中的指定的一个单元格格式对象。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @param fontName
	 *            字体名称
	 * @param size
	 *            字体大小
	 * @param boldStyle
	 *            是否加粗
	 * @param fontColor
	 *            字体颜色
	 * @return 单元格格式对象
	 * @throws ExcelException
	 *             创建失败时抛出。
	 */
	public Object getCellFormat(Object workbook, String fontName, int size,
			boolean boldStyle, int fontColor) throws ExcelException {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		// Each call creates a new style and a new font in the workbook. Callers should reuse the
		// returned object rather than calling this once per cell.
		HSSFCellStyle cellStyle = hssfWorkbook.createCellStyle();

		HSSFFont hssfFont = hssfWorkbook.createFont();
		if (fontName != null && fontName.trim().length() > 0)
			hssfFont.setFontName(fontName);
		// Passing -1 keeps POI's default font size. Any other value is cast to short and passed as
		// the font height in points.
		if (size != -1)
			hssfFont.setFontHeightInPoints((short) (size));

		if (boldStyle)
			hssfFont.setBold(true);
		// Codes 1 to 7 select a fixed color. Any other code leaves the font at its default color.
		switch (fontColor) {
		case 1:
			hssfFont.setColor(IndexedColors.RED.index);
			break;
		case 2:
			hssfFont.setColor(IndexedColors.BLACK.index);
			break;
		case 3:
			hssfFont.setColor(IndexedColors.BLUE.index);
			break;
		case 4:
			hssfFont.setColor(IndexedColors.ORANGE.index);
			break;
		case 5:
			hssfFont.setColor(IndexedColors.GREEN.index);
			break;
		case 6:
			hssfFont.setColor(IndexedColors.WHITE.index);
			break;
		case 7:
			hssfFont.setColor(IndexedColors.YELLOW.index);
			break;
		}
		cellStyle.setFont(hssfFont);
		return cellStyle;
	}

	/**
	 * 设置单元格对齐方式，垂直方向总是居中。
	 * 
	 * @param format
	 *            将设置对齐方式的单元格格式对象。
	 * @param align
	 *            对齐方式常量
	 * @throws ExcelException
	 *             设置失败时抛出。
	 */
	public void setCellAlignment(Object format, int align)
			throws ExcelException {
		HSSFCellStyle cellStyle = (HSSFCellStyle) format;
		// Alignment codes 0 to 5 each map to one horizontal alignment. Any other code leaves the
		// horizontal alignment unchanged, but the vertical alignment is still set to centre.
		if (align == 0)
			cellStyle.setAlignment(HorizontalAlignment.CENTER);
		else if (align == 2)
			cellStyle.setAlignment(HorizontalAlignment.LEFT);
		else if (align == 3)
			cellStyle.setAlignment(HorizontalAlignment.RIGHT);
		else if (align == 1)
			cellStyle.setAlignment(HorizontalAlignment.FILL);
		else if (align == 5)
			cellStyle.setAlignment(HorizontalAlignment.JUSTIFY);
		else if (align == 4)
			cellStyle.setAlignment(HorizontalAlignment.GENERAL);
		cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		return;
	}

	/**
	 * 合并工作表中指定的单元格。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row0
	 *            单元格左上角行号
	 * @param column0
	 *            单元格左上角列号
	 * @param row1
	 *            单元格右下角行号
	 * @param column1
	 *            单元格右下角列号
	 * @throws ExcelException
	 *             合并失败时抛出。
	 */
	public void mergeCells(Object sheet, int row0, int column0, int row1,
			int column1) throws ExcelException {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// CellRangeAddress takes its arguments as first row, last row, first column, last column.
		// This is why the order here differs from the method's parameter order.
		hssfSheet.addMergedRegion(new CellRangeAddress(row0, row1, column0,
				column1));
		return;
	}

	/**
	 * 向工作表中的单元格写入字符串。此实现不做任何操作。
	 * 
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            行号
	 * @param column
	 *            列号
	 * @param value
	 *            写入的字符串值
	 * @param format
	 *            单元格格式对象
	 * @param workbook
	 *            工作薄实例
	 * @throws ExcelException
	 *             写入失败时抛出。
	 */
	public void setCellValueWithWorkbook(Object sheet, int row, int column,
			String value, Object format, Object workbook)
			throws ExcelException {

	}

	/**
	 * 向工作表追加一行，行数据位于row数组中。此实现不做任何操作。
	 * 
	 * @param workbook
	 *            工作薄实例
	 * @param sheet
	 *            工作表实例
	 * @param row
	 *            行数据
	 */
	public void addRow(Object workbook, Object sheet, Object[] row) {

	}

	@Override
	public void setColumnWidth(Object sheet, int column, int width) {
		// A non-positive width or a negative column makes this call do nothing. The width is
		// passed straight through in POI's own units, with no conversion.
		if (width <= 0 || column < 0)
			return;
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		hssfSheet.setColumnWidth(column, width);
	}
}
