/*
 * Reads Excel 97-2003 (.xls) files through POI's HSSF model, loading the whole file into memory at
 * getWorkbook. Sheets are found by index or name. Cell reads go through the private
 * getRealCellValue, which turns a cell into a Boolean, Date, Double or String, and formula cells
 * are read by their cached result. Lookups of missing rows or cells give null, 0 or VARCHAR
 * instead of throwing, and close does nothing.
 */
package com.norrolix.common.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;

/**
 * excel 2003版本表格的生成实现
 *
 */
class POIExcelReader implements ExcelReader {

	@Override
	public Object getWorkbook(String file) throws ExcelException {
		// The workbook is fully parsed in the constructor, so the stream can close right after; an
		// IOException is rethrown as ExcelException.
		try (FileInputStream fis = new FileInputStream(file)) {
			HSSFWorkbook hssfWorkbook = new HSSFWorkbook(fis);
			return hssfWorkbook;
		}catch(IOException e){
			throw new ExcelException(e);
		}
	}

	@Override
	public Object getSheet(Object workbook, int pageIndex){
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook)workbook;
		return hssfWorkbook.getSheetAt(pageIndex);
	}

	@Override
	public Object getSheet(Object workbook, String sheetName){
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook)workbook;
		return hssfWorkbook.getSheet(sheetName);
	}
	
	/**
	 * 获取Excel表格个数
	 * @param workbook
	 * @return
	 */
	@Override
	public int getSheetCount(Object workbook) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook)workbook;
		return hssfWorkbook.getNumberOfSheets();
	}
	
	/**
	 * 关闭Excel工作簿对象
	 * @param workbook
	 */
	@Override
	public void close(Object workbook) {
	}
	
	/**
	 * 获取Excel表格的名称
	 * @param sheet
	 * @return
	 */
	@Override
	public String getName(Object sheet) {
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		return hssfSheet.getSheetName();
	}

	/**
	 * 获取Execl表格的列数
	 * @param sheet
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int getColumnCount(Object sheet) {
		// The column count comes only from the first row: getLastCellNum is the last cell index
		// plus one. With cells A to E this gives 5, and cells further right in later rows are not
		// seen by getRow.
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		
		//取首行最后一个单元格的编号作为表格的列数
		int rowNum = hssfSheet.getFirstRowNum();
		if (rowNum >= 0) {
			HSSFRow hssfRow = hssfSheet.getRow(rowNum);
			if(hssfRow == null) {
				return 0;
			} else {
				return hssfRow.getLastCellNum();
			}
		}else {
			return 0;
		}
	}
	
	/**
	 * 获取Excel表格指定列的列宽
	 * @param sheet
	 * @param column
	 * @return
	 */
	@Override
	public int getColumnWidth(Object sheet, int column) {
		// Width is in units of 1/256 of a character width.
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		return hssfSheet.getColumnWidth(column);
	}
	
	/**
	 * 获取Excel表格指定行的数据
	 * @param sheet
	 * @param row
	 * @return
	 */
	@Override
	public List<String>  getRow(Object sheet, int row) {
		// The list always has columnCount entries, with null for missing cells or a missing row.
		// Numbers come back as Double text, so 3 reads as "3.0", and dates as Date.toString text.
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		int columnCount = getColumnCount(hssfSheet);
		HSSFRow hssfRow = hssfSheet.getRow(row);
		List<String> rowValues = new ArrayList<String>();
		for(int i = 0; i < columnCount; i++) {
			HSSFCell hssfCell = hssfRow == null ? null : hssfRow.getCell(i);
			Object value = this.getRealCellValue(hssfCell);
			rowValues.add(value == null ? null : value.toString());
		}
		return rowValues;
	}

	/**
	 * 获取Excel表格的行数
	 * @param sheet
	 * @return
	 */
	@Override
	public int getRowCount(Object sheet) {
		HSSFSheet hssfSheet =(HSSFSheet)sheet;
		// The last row index plus one, so empty rows between filled ones are counted.
		return hssfSheet.getLastRowNum() + 1;
	}

	/**
	 * 获取Excel表格指定行的行高
	 * @param sheet
	 * @param row
	 * @return
	 */
	@Override
	public int getRowHeight(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		HSSFRow hssfFRow = hssfSheet.getRow(row);
		// Height is in twips (1/20 of a point); a missing row reports the sheet's default height.
		return hssfFRow != null ? (int) hssfFRow.getHeight() : (int) hssfSheet.getDefaultRowHeight();
	}
	
	/**
	 * 获取指定Cell的值
	 * @param sheet
	 * @param row
	 * @param column
	 * @return
	 */
	@Override
	public String getCellValue(Object sheet, int row, int column){
		Object obj = getRealCellValue(sheet,row,column);
		if(obj == null) {
			return null;
		} else {
			return obj.toString();
		}
	}
	
	@Override
	public Object getRealCellValue(Object sheet,int row, int column){
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		if (hssfRow == null) {
			return null;
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		return this.getRealCellValue(hssfCell);
	}

	private Object getRealCellValue(HSSFCell hssfCell) {
		if (hssfCell == null) {
			return null;
		}
		// Formula cells are not evaluated; the result type and value saved in the file are used.
		CellType ct = hssfCell.getCellType();
		if (ct == CellType.FORMULA ) {
			ct = hssfCell.getCachedFormulaResultType();
		}
		if (ct == CellType.BOOLEAN) {
			return hssfCell.getBooleanCellValue();
		} else if (ct == CellType.NUMERIC) {
			// The number format decides whether a numeric cell is a date, so the same stored
			// number reads as a Date or a Double.
			if (DateUtil.isCellDateFormatted(hssfCell)) {
				return hssfCell.getDateCellValue();
			} else {
				return hssfCell.getNumericCellValue();
			}
		} else if (ct == CellType.ERROR) {
			// Error cells read as their error text, such as #DIV/0!.
			return FormulaError.forInt(hssfCell.getErrorCellValue()).getString();
		} else {
			// Blank cells also go through this string read.
			return hssfCell.getStringCellValue();
		}
	}
	
	/**
	 * 获取指定单元格的数据类型，返回对应的JDBC类型
	 * @param sheet
	 * @param row
	 * @param column
	 * @return
	 */
	@Override
	public int getCellDataType(Object sheet, int row, int column){
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		if (hssfRow == null) {
			return Types.VARCHAR;
		}else {
			HSSFCell hssfCell = hssfRow.getCell(column);
			if (hssfCell == null) {
				return Types.VARCHAR;
			}else{
				// The type is read without resolving formulas, so a formula cell is reported as
				// VARCHAR even when its result is a number.
				CellType ct = hssfCell.getCellType(); 
				if (ct == CellType.BOOLEAN) {
					return Types.BOOLEAN;
				} else if (ct == CellType.NUMERIC) {
					if (DateUtil.isCellDateFormatted(hssfCell)) {
						return Types.DATE;
					}else{
						return Types.DECIMAL;
					}
				}else{
					return Types.VARCHAR;
				}
			}
		}
	}
	

	@Override
	public String getStringCellValue(Object sheet, int row, int column) {
		HSSFSheet hssfSheet = (HSSFSheet)sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		if (hssfRow == null) {
			return null;
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		if(hssfCell == null){
			return null;
		}
		String value = null;
		CellType ct = hssfCell.getCellType();
		if (ct == CellType.FORMULA ) {
			ct = hssfCell.getCachedFormulaResultType();
		}
		// Date cells are returned as Date.toString text. Other cells are switched to STRING in the
		// loaded workbook before reading, so later reads of that cell see a string.
		if(ct == CellType.NUMERIC && DateUtil.isCellDateFormatted(hssfCell)){
			value = hssfCell.getDateCellValue().toString();
			return value;
		}else{
			hssfCell.setCellType(CellType.STRING); //转为字符串类型后读取
			value = hssfCell.getStringCellValue();
			return value;
		}
	}
	
}
