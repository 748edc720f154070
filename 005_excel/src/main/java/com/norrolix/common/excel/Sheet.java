package com.norrolix.common.excel;

/**
 * One worksheet of an .xlsx file for OpenXMLExcelStreamReader: its entry in the archive, its size
 * and column types, and the stream position of the sequential reads.
 */
public class Sheet {

	private String name;

	private int sheetID;

	private String rid;

	/** zip entry name of the sheet part, e.g. xl/worksheets/sheet1.xml */
	private String target;

	private String excelFile;

	/**
	 * The row count; OpenXMLExcelStreamReaderTest also gets it for a sheet part with no dimension
	 * element.
	 */
	private int rows;

	private int cols;

	/** java.sql.Types codes per column */
	private int[] colTypes;

	/** number (r) of the row the stream last read */
	private int currentReadRow;

	/** next row number getRow(reader, workbook, sheet) returns */
	private int currentRow;

	/** a row read past the wanted one, kept for the next call */
	private String[][] bufferRows;

	private boolean filled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSheetID() {
		return sheetID;
	}

	public void setSheetID(int sheetID) {
		this.sheetID = sheetID;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getExcelFile() {
		return excelFile;
	}

	public void setExcelFile(String excelFile) {
		this.excelFile = excelFile;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * Returns the array itself, so changes the caller makes show in this sheet.
	 */
	public int[] getColTypes() {
		return colTypes;
	}

	/**
	 * Keeps the array passed in, not a copy.
	 */
	public void setColTypes(int[] colTypes) {
		this.colTypes = colTypes;
	}

	public int getCurrentReadRow() {
		return currentReadRow;
	}

	public void setCurrentReadRow(int currentReadRow) {
		this.currentReadRow = currentReadRow;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	/**
	 * Returns the array itself; the same holds for setBufferRows.
	 */
	public String[][] getBufferRows() {
		return bufferRows;
	}

	public void setBufferRows(String[][] bufferRows) {
		this.bufferRows = bufferRows;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}
}
