/*
 * Reads Office Open XML Word documents through POI's XWPF model, with the same handle-based calls
 * as the binary reader. getDocument parses the file into an XWPFDocument, whose table list answers
 * table counts and lookups by index directly. Row, cell and width queries then work on the
 * returned XWPFTable, and close releases the document.
 */
package com.norrolix.common.word;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class POI2007WordReader implements WordReader{

	/**
	 * The input stream is read fully and closed before the document is returned; close() closes the document.
	 */
	public Object getDocument(String file) throws WordException {
		try{
			FileInputStream in = new FileInputStream(file);
			try{
				XWPFDocument xwpfDocument = new XWPFDocument(in);
				return xwpfDocument;
			}finally{
				in.close();
			}
			
		}catch(IOException e){
			throw new WordException(e);
		}
	}

	/**
	 * An IOException on close is swallowed, so callers can close without handling it.
	 */
	public void close(Object document) {
		try{
			((XWPFDocument)document).close();
		}catch(IOException e){
		}
	}

	public int getTableCount(Object document) {
		
		List<XWPFTable> tables = ((XWPFDocument)document).getTables();
		if(tables != null){
			return tables.size();
		}else{
			return 0;
		}
		
	}

	public Object getTable(Object document, int pos) {
	
		List<XWPFTable> xwpfTables = ((XWPFDocument)document).getTables();
		// An index at or past the table count gives null.
		if(xwpfTables != null && pos<xwpfTables.size()){
			return xwpfTables.get(pos);
		}else{
			return null;
		}
		
	}
	
	public int getColumnCount(Object table) {
		XWPFTable xwpfTable = (XWPFTable)table;
		int rowNum = xwpfTable.getNumberOfRows();
		if(rowNum >= 0){
			int colNum = 0;
			// Width is the largest cell count of any row; rows of 2 and 4 cells give 4.
			for(int i=0;i<rowNum;i++){
				XWPFTableRow xwpfRow = xwpfTable.getRow(i);
				if(xwpfRow != null){
					List<XWPFTableCell> xwpfTableCells = xwpfRow.getTableCells();
					if(xwpfTableCells != null && xwpfTableCells.size() >colNum){
						colNum = xwpfTableCells.size();
					}
				}
			}
			return colNum;
			
		}else{
			return 0;
		}
		
	}

	public List<String> getRow(Object table, int row) {
		XWPFTable xwpfTable = (XWPFTable)table;
		int columnCount = getColumnCount(table);
		XWPFTableRow xwpfTableRow = xwpfTable.getRow(row);
		List<String> rowValues = new ArrayList<String>();
		for(int i=0;i<columnCount;i++){
			// getCell returns null past the row's last cell, and the helper maps a null cell to
			// null, so short rows are padded with nulls up to the table width.
			XWPFTableCell xwpfTableCell = xwpfTableRow.getCell(i);
			Object value = getRealCellValue(xwpfTableCell);
			rowValues.add(value==null ? null : value.toString() );
		}
		return rowValues;
	}

	public int getRowCount(Object table) {
		XWPFTable xwpfTable = (XWPFTable)table;
		List<XWPFTableRow> xwpfTableRows = xwpfTable.getRows();
		if(xwpfTableRows != null){
			return xwpfTableRows.size();
		}else{
			return 0;
		}
	}

	private Object getRealCellValue(XWPFTableCell xwpfTableCell){
		if(xwpfTableCell == null ){
			return null;
		}
		String str = "";
		// Paragraph texts are joined with no separator, so paragraphs "a" and "b" give "ab";
		// unlike the binary reader, no trailing character is trimmed.
		for( int i=0;i<xwpfTableCell.getParagraphs().size();i++){
			XWPFParagraph xwpfParagraph = xwpfTableCell.getParagraphs().get(i);
			str+=xwpfParagraph.getText();
		}
		return str;
	}

	public String getCellValue(Object table, int row, int column) {
		Object obj = getRealCellValue(table, row, column);
		if(obj==null){
			return null;
		}else{
			return obj.toString();
		}
	}

	
	public Object getRealCellValue(Object table, int row, int column) {
		XWPFTable xwpfTable = (XWPFTable)table;
		// An out-of-range row index makes getRow return null, which is passed back as a null
		// value.
		XWPFTableRow xwpfTableRow = xwpfTable.getRow(row);
		if(xwpfTableRow == null){
			return null;
		}else{
			XWPFTableCell xwpfTableCell = xwpfTableRow.getCell(column);
			return getRealCellValue(xwpfTableCell);
		}
	}
	
	
	
	public String getText(String file) throws WordException {
		XWPFWordExtractor xwpfWordExtractor = null;
			try {
				XWPFDocument document = new XWPFDocument(new FileInputStream(file));
				 xwpfWordExtractor = new XWPFWordExtractor(document);
				return xwpfWordExtractor.getText();
			} catch (Exception e) {
				// Failures are printed and turned into an empty string rather than a
				// WordException; the finally block closes the extractor whenever it was created.
				e.printStackTrace();
				return "";
			}finally{
				try {
					if(xwpfWordExtractor != null){
						xwpfWordExtractor.close();
					}
				} catch (IOException e) {
					
				}
			}
	}

	

	
}
