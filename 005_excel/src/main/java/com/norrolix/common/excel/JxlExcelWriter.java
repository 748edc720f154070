/*
 * Writes legacy Excel workbooks through the JXL library. Every Object parameter must be a JXL
 * object made by this class: a WritableWorkbook from createWorkbook, a WritableSheet from
 * createSheet or a find method, and a WritableCellFormat from getCellFormat; anything else fails
 * its cast. The expected order is to create the workbook, then its sheets, add cells and formats,
 * and then call write once and close. Cells reach the output only on write. JXL checked exceptions
 * are rethrown as ExcelException, keeping the original message and cause.
 */
package com.norrolix.common.excel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 基于jxl读写库实现excel写入操作
 */
class JxlExcelWriter implements ExcelWriter {

    JxlExcelWriter() {
    }

    @Override
    public final Object createWorkbook(String path) throws ExcelException {
        WritableWorkbook book = null;

        // 设置写入时的额外参数
        WorkbookSettings wbSetting = new WorkbookSettings();
        // JXL holds the workbook being built in a temporary file under java.io.tmpdir instead of
        // in memory until write(), so large exports do not grow the heap.
        wbSetting.setUseTemporaryFileDuringWrite(true);
        wbSetting.setTemporaryFileDuringWriteDirectory(new File(System.getProperty("java.io.tmpdir")));

        try {
            // Nothing is written to the file at path until write() and then close() are called on
            // the returned workbook.
            book = Workbook.createWorkbook(new File(path), wbSetting);
        } catch (IOException ioex) {
            throw new ExcelException(ioex.getMessage(), ioex);
        }

        return book;
    }

    /**
     * Default WorkbookSettings are used here, so unlike the path version no temporary file is used
     * and the content is buffered in memory until write().
     */
    @Override
    public final Object createWorkbook(OutputStream os) throws ExcelException {

        WritableWorkbook book = null;
        try {
            book = Workbook.createWorkbook(os);
        } catch (IOException ioex) {
            throw new ExcelException(ioex.getMessage(), ioex);
        }
        return book;
    }

    /**
     * page is the position at which JXL inserts the new sheet; the returned WritableSheet is the
     * handle the cell, row, column and merge methods expect.
     */
    @Override
    public final Object createSheet(Object workbook, String name, int page) {
        WritableSheet sheet = ((WritableWorkbook) workbook).createSheet(name, page);

        return sheet;
    }

    /**
     * The result comes straight from JXL's getSheet(String); setCellValueWithWorkbook relies on
     * this lookup to find its overflow sheets.
     */
    @Override
    public Object findSheetByName(Object workbook, String name) {

        WritableWorkbook book = (WritableWorkbook) workbook;
        return book.getSheet(name);
    }

    @Override
    public Object findSheetByPage(Object workbook, int page) {

        WritableWorkbook book = (WritableWorkbook) workbook;
        return book.getSheet(page);
    }

    @Override
    public int getSheetCount(Object workbook) {

        WritableWorkbook book = (WritableWorkbook) workbook;

        return book.getNumberOfSheets();
    }

    @Override
    public void write(Object workbook) throws ExcelException {
        WritableWorkbook writableworkbook = (WritableWorkbook) workbook;
        try {
            writableworkbook.write();
        } catch (IOException ioex) {
            throw new ExcelException(ioex.getMessage(), ioex);
        }
    }

    @Override
    public void close(Object workbook) throws ExcelException {

        WritableWorkbook writableworkbook = (WritableWorkbook) workbook;
        try {
            writableworkbook.close();
        } catch (WriteException we) {
            throw new ExcelException(we.getMessage(), we);
        } catch (IOException ioex) {
            throw new ExcelException(ioex.getMessage(), ioex);
        }
    }

    @Override
    public final void setName(Object sheet, String name) {
        WritableSheet writablesheet = (WritableSheet) sheet;

        writablesheet.setName(name);
    }

    @Override
    public final void insertColumn(Object sheet, int column) {
        WritableSheet writablesheet = (WritableSheet) sheet;
        writablesheet.insertColumn(column);
    }

    @Override
    public final void removeColumn(Object sheet, int column) {
        WritableSheet writablesheet = (WritableSheet) sheet;
        writablesheet.removeColumn(column);
    }

    @Override
    public final void insertRow(Object sheet, int row) {
        WritableSheet writablesheet = (WritableSheet) sheet;
        writablesheet.insertRow(row);
    }

    @Override
    public final void removeRow(Object sheet, int row) {
        WritableSheet writablesheet = (WritableSheet) sheet;
        writablesheet.removeRow(row);
    }

    @Override
    public final void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException {
        try {
            WritableSheet writableSheet = (WritableSheet) sheet;

            // JXL's Label takes the column before the row, so the arguments are swapped against
            // this method's signature; for example row 2 and column 5 become Label(5, 2, value).
            Label label = null;
            // A null format leaves the cell with JXL's default cell format.
            if (format == null) {
                label = new Label(column, row, value);
            } else {
                label = new Label(column, row, value, (WritableCellFormat) format);
            }

            writableSheet.addCell(label);
        } catch (RowsExceededException ex) {
            throw new ExcelException(ex.getMessage(), ex);
        } catch (WriteException we) {

            throw new ExcelException(we.getMessage(), we);
        }

    }
    
    @Override
    public void setCellValue(Object sheet, int row, int column, String value,
    		Object format, Object cellType) throws ExcelException {
    }

    /**
     * Each call builds a new font and a new format. Pass the returned object as the format
     * argument of setCellValue or to setCellAlignment.
     */
    @Override
    public final Object getCellFormat(Object workbook, String fontName, int fontSize, boolean isBold, int fontColor) throws ExcelException {
        WritableCellFormat format = null;
        try {
            WritableFont writablefont = new WritableFont(WritableFont.createFont(fontName), fontSize);
            if (isBold) {
                writablefont.setBoldStyle(WritableFont.BOLD);
            } else {
                writablefont.setBoldStyle(WritableFont.NO_BOLD);
            }

            switch (fontColor) {
            case ExcelWriter.EXCEL_COLOR_RED:
                writablefont.setColour(Colour.RED);
                break;
            case ExcelWriter.EXCEL_COLOR_BLACK:
                writablefont.setColour(Colour.BLACK);
                break;
            case ExcelWriter.EXCEL_COLOR_BlUE:
                writablefont.setColour(Colour.BLUE);
                break;
            case ExcelWriter.EXCEL_COLOR_ORANGE:
                writablefont.setColour(Colour.ORANGE);
                break;
            case ExcelWriter.EXCEL_COLOR_GREEN:
                writablefont.setColour(Colour.GREEN);
                break;
            case ExcelWriter.EXCEL_COLOR_WHITE:
                writablefont.setColour(Colour.WHITE);
                break;
            case ExcelWriter.EXCEL_COLOR_YELLOW:
                writablefont.setColour(Colour.YELLOW);
                break;
            // Any colour code other than the seven constants leaves the font in its default
            // colour.
            default:
                break;
            }

            format = new WritableCellFormat(writablefont);

        } catch (WriteException we) {
            throw new ExcelException(we.getMessage(), we);
        }

        return format;
    }

    @Override
    public final void setCellAlignment(Object cellFormat, int alignment) throws ExcelException {
        // Alignment codes outside the six constants keep this CENTRE default.
        Alignment type = Alignment.CENTRE;
        switch (alignment) {
        case ExcelWriter.EXCEL_ALIGN_CENTER:
            type = Alignment.CENTRE;
            break;
        case ExcelWriter.EXCEL_ALIGN_FILL:
            type = Alignment.FILL;
            break;
        case ExcelWriter.EXCEL_ALIGN_LEFT:
            type = Alignment.LEFT;
            break;
        case ExcelWriter.EXCEL_ALIGN_RIGHT:
            type = Alignment.RIGHT;
            break;
        case ExcelWriter.EXCEL_ALIGN_GENERAL:
            type = Alignment.GENERAL;
            break;
        case ExcelWriter.EXCEL_ALIGN_JUSTIFY:
            type = Alignment.JUSTIFY;
            break;
        default:
            break;
        }

        // The passed format object is changed in place; nothing new is returned.
        try {
            ((WritableCellFormat) cellFormat).setAlignment(type);
        } catch (WriteException we) {
            throw new ExcelException(we.getMessage(), we);
        }

    }

    @Override
    public final void mergeCells(Object sheet, int firstRow, int firstColumn, int lastRow, int lastColumn) throws ExcelException {
        try {
            WritableSheet writablesheet = (WritableSheet) sheet;
            // JXL's mergeCells takes column and row pairs, so the arguments are reordered from
            // this method's row-first signature.
            writablesheet.mergeCells(firstColumn, firstRow, lastColumn, lastRow);
        } catch (RowsExceededException ex) {
            throw new ExcelException(ex.getMessage(), ex);
        } catch (WriteException we) {
            throw new ExcelException(we.getMessage(), we);
        }

    }

	/**
	 * Like setCellValue, but rows at 65536 and beyond are sent to a continuation sheet in the
	 * given workbook, which allows one logical row index past the per-sheet limit.
	 */
	@Override
	public void setCellValueWithWorkbook(Object sheet, int row, int column,
			String value, Object format, Object workbook) throws ExcelException {
		try {
            WritableWorkbook writableWorkbook = (WritableWorkbook) workbook;
			WritableSheet writableSheet = (WritableSheet) sheet;

            Label label = null;
            
            //65536 行换sheet处理
            if (row >=  65536){
            	// No write() here: JXL writes the workbook once, so an early write() would leave
            	// the cells added after it out of the file.
            	if (row%65536 == 0 && column == 0){
            		// This only looks a sheet up and never creates one, so the caller must already
            		// have created the sheet named "<name>(n)" before writing rows into that
            		// range.
            		writableSheet = (WritableSheet) findSheetByName(writableWorkbook, writableSheet.getName()+"("+((row/65536)+1)+")");
            	}else{
            		writableSheet = (WritableSheet) findSheetByName(writableWorkbook, writableSheet.getName()+"("+((row/65536)+1)+")");
            	}
            	//将行号减去纠正回来
            	row = row%65536;
            }
            
            // A null format gives the cell JXL's default format, as in setCellValue.
            if (format == null) {
                label = new Label(column, row, value);
            } else {
                label = new Label(column, row, value, (WritableCellFormat) format);
            }
            
            writableSheet.addCell(label);
        } catch (RowsExceededException ex) {
            throw new ExcelException(ex.getMessage(), ex);
        } catch (WriteException we) {

            throw new ExcelException(we.getMessage(), we);
        } catch (Exception e) {
			// Other exceptions are wrapped and rethrown, so the caller sees the failure.
			throw new ExcelException(e.getMessage(), e);
		}
	}

	@Override
	public void addRow(Object workbook, Object cell, Object[] o) {
		
	}

	@Override
	public void setColumnWidth(Object sheet, int columnIndex, int firm) {
		
	}
}
