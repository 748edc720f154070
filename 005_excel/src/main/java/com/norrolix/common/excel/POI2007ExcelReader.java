/*
 * Reads .xlsx workbooks with Apache POI's XSSF model. getWorkbook loads the whole file into
 * memory. Callers then pass the returned workbook and its sheets back in as plain Objects, which
 * are cast to XSSFWorkbook and XSSFSheet. Cell values are resolved in one shared helper: formula
 * cells use their cached result, date-formatted numbers become Date, and missing rows or cells
 * give null. Row and column indexes are zero-based throughout.
 */
package com.norrolix.common.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 基于POI实现excel读操作
 */
class POI2007ExcelReader implements ExcelReader {

    POI2007ExcelReader() {
    }

    public Object getWorkbook(String path) throws ExcelException {
        // try-with-resources closes the stream once XSSFWorkbook has read the full file, and the
        // workbook stays usable after that.
        try (FileInputStream in = new FileInputStream(path)) {
        	XSSFWorkbook xssfWorkbook = new XSSFWorkbook(in);
            return xssfWorkbook;
        } catch (IOException e) {
            throw new ExcelException(e);
        }
    }

    public Object getSheet(Object workbook, int page) {
    	XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
        return xssfWorkbook.getSheetAt(page);
    }

    public Object getSheet(Object workbook, String name) {
    	XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
        return xssfWorkbook.getSheet(name);
    }

    public int getSheetCount(Object workbook) {
    	XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
        return xssfWorkbook.getNumberOfSheets();
    }

    public void close(Object object) {

    }

    public String getName(Object sheet) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;
        return xssfSheet.getSheetName();
    }

    /**
     * The width is taken only from the first physical row: getLastCellNum is one past its last
     * cell index, so a first row spanning A to D gives 4. An absent first row gives 0.
     */
    public int getColumnCount(Object sheet) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;

        int rowNum = xssfSheet.getFirstRowNum();

        if (rowNum >= 0) {
            XSSFRow xssfRow = xssfSheet.getRow(rowNum);
            if (xssfRow != null) {
                return xssfRow.getLastCellNum();
            }
        }

        return 0;
    }

    public int getColumnWidth(Object sheet, int column) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;

        return xssfSheet.getColumnWidth(column);
    }

    /**
     * Every returned list has exactly getColumnCount entries, so cells to the right of the first
     * row's width are not read and gaps come back as null.
     */
    public List<String> getRow(Object sheet, int row) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;

        int columnCount = getColumnCount(xssfSheet);
        XSSFRow xssfRow = xssfSheet.getRow(row);

        Object value = null;
        List<String> rowValues = new ArrayList<String>();
        // An absent row is padded with nulls so callers still get a list of the usual width.
        if (xssfRow == null) {
            for (int i = 0; i < columnCount; i++) {
                rowValues.add(null);
            }
            return rowValues;
        }

        for (int i = 0; i < columnCount; i++) {
        	XSSFCell xssfCell = xssfRow.getCell(i);
            value = getRealCellValue(xssfCell);
            rowValues.add(value == null ? null : value.toString());

        }

        return rowValues;
    }

    public int getRowCount(Object sheet) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;

        // getLastRowNum is the zero-based index of the last row, so adding 1 turns it into a
        // count; blank rows in between are still counted.
        return xssfSheet.getLastRowNum() + 1;
    }

    public int getRowHeight(Object sheet, int row) {
        XSSFSheet xssfSheet = (XSSFSheet) sheet;
 	
		XSSFRow xssfFRow = xssfSheet.getRow(row);
		// A row with no record falls back to the sheet's default row height.
		return (xssfFRow != null) ? (int) (xssfFRow.getHeight()) : (int) (xssfSheet.getDefaultRowHeight());
    }

    public String getCellValue(Object sheet, int row, int column) {        
       Object obj =  getRealCellValue(sheet,row, column);
       return obj == null ? null:obj.toString();
    }

    public Object getRealCellValue(Object sheet, int row, int column) {
    	XSSFSheet xssfSheet = (XSSFSheet) sheet;
    	XSSFRow xssfRow = xssfSheet.getRow(row);
        if (xssfRow == null)
            return null;
        
        XSSFCell xssfCell = xssfRow.getCell(column);
        
        return getRealCellValue(xssfCell);
    }
    
    private Object getRealCellValue(XSSFCell xssfCell){
    	if (xssfCell == null)
    		return null;
    	
    	CellType type = xssfCell.getCellType();
    	//公式单元格按其缓存结果的类型取值
    	if(type == CellType.FORMULA) {
    		type = xssfCell.getCachedFormulaResultType();
    	}
        // The results are Boolean, Date for date-formatted numbers, Double for other numbers, and
        // String for errors and text.
        if (type == CellType.BOOLEAN) {
            return xssfCell.getBooleanCellValue();
        } else if (type == CellType.NUMERIC) {
			if (DateUtil.isCellDateFormatted(xssfCell)) {
				return xssfCell.getDateCellValue();
			}
			return xssfCell.getNumericCellValue();
        } else if (type == CellType.ERROR) {
            return xssfCell.getErrorCellString();
        } else {
            // Every other type, including blank, falls back to the string getter.
            return xssfCell.getStringCellValue();
        }
    }

    public int getCellDataType(Object sheet, int row, int column) {
    	XSSFSheet xssfSheet = (XSSFSheet) sheet;

    	XSSFRow xssfRow = xssfSheet.getRow(row);
        if (xssfRow == null) {
            return Types.VARCHAR;
        }

        XSSFCell xssfCell = xssfRow.getCell(column);
        if (xssfCell == null) {
            return Types.VARCHAR;
        }

        // The formula type is not resolved to its cached result here, so formula cells are
        // reported as VARCHAR, unlike getRealCellValue.
        CellType type = xssfCell.getCellType();
        if (type == CellType.BOOLEAN) {
            return Types.BOOLEAN;
        } else if (type == CellType.NUMERIC) {
			if (DateUtil.isCellDateFormatted(xssfCell)) {
				return Types.DATE;
			}
			return Types.DECIMAL;
        } else {
            return Types.VARCHAR;
        }
    }

    public String getStringCellValue(Object sheet, int row, int column) {
    	XSSFSheet xssfSheet = (XSSFSheet) sheet;

    	XSSFRow xssfRow = xssfSheet.getRow(row);
        if (xssfRow == null) {
            return null;
        }

        XSSFCell xssfCell = xssfRow.getCell(column);
        if (xssfCell == null)
            return null;
        
        CellType type = xssfCell.getCellType();
        if (type == CellType.FORMULA) {
            type = xssfCell.getCachedFormulaResultType();
        }
        if (type == CellType.NUMERIC && DateUtil.isCellDateFormatted(xssfCell)) {
            // Date cells are returned through Date.toString() and not in the sheet's display
            // format.
            return xssfCell.getDateCellValue().toString();
        }
        // The cell's type is changed to STRING in the in-memory workbook, so later reads of the
        // same cell through the other getters see text.
        xssfCell.setCellType(CellType.STRING);
        return xssfCell.getStringCellValue();
    }
}
