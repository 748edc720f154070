package com.norrolix.common.excel;

import java.io.OutputStream;

/**
 * excel写接口，提供写的通用操作。
 */
public interface ExcelWriter {

    /**
     * Alignment codes accepted by setCellAlignment; any value outside 0..5 leaves the JXL writer
     * at centre alignment.
     */
    public static final int EXCEL_ALIGN_CENTER = 0;

    public static final int EXCEL_ALIGN_FILL = 1;

    public static final int EXCEL_ALIGN_LEFT = 2;

    public static final int EXCEL_ALIGN_RIGHT = 3;

    public static final int EXCEL_ALIGN_GENERAL = 4;

    public static final int EXCEL_ALIGN_JUSTIFY = 5;

    /**
     * Upper bound on sheet name length; callers should trim names to 31 characters before
     * createSheet or setName.
     */
    public static final int MAX_SHEET_NAME_LEN = 31;

    /**
     * Font colour codes for getCellFormat; the JXL writer ignores unknown codes and keeps the
     * font's default colour.
     */
    public static final short EXCEL_COLOR_RED = 1;

    public static final short EXCEL_COLOR_BLACK = 2;

    public static final short EXCEL_COLOR_BlUE = 3;

    public static final short EXCEL_COLOR_ORANGE = 4;

    public static final short EXCEL_COLOR_GREEN = 5;

    public static final short EXCEL_COLOR_WHITE = 6;

    public static final short EXCEL_COLOR_YELLOW = 7;

    /**
     * 创建工作簿对象
     * 
     * @param path
     *            工作簿文件名
     * @return
     */
    public Object createWorkbook(String path) throws ExcelException;

    /**
     * 创建工作簿对象
     * 
     * @param os
     *            输出流
     * @return
     */
    public Object createWorkbook(OutputStream os);

    /**
     * 创建工作表对象
     * 
     * @param workbook
     *            工作簿对象
     * @param name
     *            工作表名称
     * @param page
     *            工作表索引（从0开始）
     */
    public Object createSheet(Object workbook, String name, int page);

    /**
     * 查找工作表
     * 
     * @param workbook
     *            工作簿对象
     * @param name
     *            工作表名称
     */
    public Object findSheetByName(Object workbook, String name);

    /**
     * 查找工作表
     * 
     * @param workbook
     *            工作簿对象
     * @param page
     *            工作表索引（从0开始）
     */
    public Object findSheetByPage(Object workbook, int page);

    /**
     * 获取工作表数目
     * 
     * @param workbook
     *            工作簿对象
     */
    public int getSheetCount(Object workbook);

    /**
     * 写入单元格内容
     * 
     * @param workbook
     *            工作簿对象
     */
    public void write(Object workbook) throws ExcelException;

    /**
     * 关闭资源
     * 
     * @param workbook
     *            工作簿对象
     */
    public void close(Object workbook) throws ExcelException;

    /**
     * 设置工作表名称
     * 
     * @param sheet
     *            工作表对象
     * @param name
     *            名称
     */
    public void setName(Object sheet, String name);

    /**
     * 插入列
     * 
     * @param sheet
     *            工作表对象
     * @param column
     *            列下标(以0开始的下标)
     */
    public void insertColumn(Object sheet, int column);

    /**
     * 移除列
     * 
     * @param sheet
     *            工作表对象
     * @param column
     *            列下标(以0开始的下标)
     */
    public void removeColumn(Object sheet, int column);

    /**
     * 插入行
     * 
     * @param sheet
     *            工作表对象
     * @param row
     *            行下标(以0开始的下标)
     */
    public void insertRow(Object sheet, int row);

    /**
     * 移除行
     * 
     * @param sheet
     *            工作表对象
     * @param row
     *            行下标(以0开始的下标)
     */
    public void removeRow(Object sheet, int row);

    /**
     * 设置单元格内容
     * 
     * @param sheet
     *            工作表对象
     * @param row
     *            行下标(以0开始的下标)
     * @param column
     *            列下标(以0开始的下标)
     * @param value
     *            值
     * @param format
     *            格式
     */
    public void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException;
    
    /**
     * Variant taking an extra value2 argument; the JXL writer implements it as a no-op, so nothing
     * is written through it there.
     */
    public void setCellValue(Object sheet, int row, int column, String value, Object format,Object value2)throws ExcelException ;
    
    /**
     * Writes a cell with access to the workbook, so an implementation may spill rows into
     * follow-on sheets of the same workbook.
     */
    public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format,Object workbook) throws ExcelException;
    
    /**
     * Default path ignores colTypeInfo and writes value.toString() with no format; a null value
     * throws NullPointerException here.
     */
    public default void setCellValueWithWorkbook(Object sheet, int row, int column, Object value,int colTypeInfo, Object workbook)
    		throws ExcelException {
    	// Delegates to the String overload, so any sheet-splitting rule of the implementation also
    	// applies.
    	setCellValueWithWorkbook(sheet,row,column,value.toString(),null,workbook);
	}

    /**
     * 获取单元格格式信息
     * 
     * @param workbook
     *            工作簿对象
     * @param fontName
     *            字体名称
     * @param fontSize
     *            字号
     * @param isBold
     *            是否加粗
     * @param fontColor
     *            字体颜色
     */
    public Object getCellFormat(Object workbook, String fontName, int fontSize, boolean isBold, int fontColor) throws ExcelException;

    /**
     * 设置单元格对齐方式
     * 
     * @param cellFormat
     *            单元格格式信息对象
     * @param alignment
     *            对齐类型
     */
    public void setCellAlignment(Object cellFormat, int alignment) throws ExcelException;

    /**
     * 合并单元格
     * 
     * @param sheet
     *            工作表对象
     * @param firstRow
     *            起始行（以0开始下标）
     * @param firstColumn
     *            起始列（以0开始下标）
     * @param lastRow
     *            终止行（以0开始下标）
     * @param lastColumn
     *            终止列（以0开始下标）
     */
    public void mergeCells(Object sheet, int firstRow, int firstColumn, int lastRow, int lastColumn) throws ExcelException;
    
    
    /**
     * Bulk row append; the JXL writer leaves this empty.
     */
    public void addRow(Object workbook, Object cell, Object o[]);
    
    /**
     * Column width setter; the JXL writer leaves this empty, so widths stay at library defaults.
     */
    public void setColumnWidth(Object sheet,int columnIndex,int firm);
}
