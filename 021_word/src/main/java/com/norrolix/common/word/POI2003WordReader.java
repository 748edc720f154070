/*
 * Reads binary Word documents through POI's HWPF model. A caller opens a document with
 * getDocument, picks a table by position with getTable, then asks that table for its size, rows or
 * cells. Each table lookup walks the document range again from its start, since no iterator state
 * is kept between calls. Cell text is built by the private helper that joins paragraph text, and
 * short rows are padded to the table's width.
 */
package com.norrolix.common.word;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToTextConverter;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;

public class POI2003WordReader implements WordReader {
	
	public Object getDocument(String file) throws WordException{
		try{
			HWPFDocument hwpfDocument = new HWPFDocument(new FileInputStream(
					file));
			return hwpfDocument;
			
		}catch(IOException e){
			throw new WordException(e);
		}
	}
	public void close(Object document){
		
	}

	public int getTableCount(Object document) {
		
		// Counts tables by running a fresh iterator over the whole document range to its end.
		Range range = ((HWPFDocument)document).getRange();
		TableIterator tableIterator = new TableIterator(range);
		int count=0;
		if(tableIterator != null){
			while(tableIterator.hasNext()){
				count++;
				tableIterator.next();
			}
			return count;
		}else{
			return count;
		}
		
	}

	/**
	 * If pos is past the end, or there are no tables, null, as in the .docx reader.
	 */
	public Object getTable(Object document, int pos) {
		
		// Walks the tables in order and returns the zero-based pos-th one; with tables A, B and C
		// and pos 1, count is 0 at A and 1 at B, so B is returned.
		Range range = ((HWPFDocument)document).getRange();
		TableIterator tableIterator = new TableIterator(range);
		int count=0;
		Table table = null;
		if(tableIterator != null){
			while(tableIterator.hasNext()){
				table = tableIterator.next();
				if(count == pos){
					return table;
				}
				count++;
			}
			return null;
		}else{
			return table;
		}
		
	}
	/**
	 * Width is the largest cell count of any row, so a ragged table is measured by its widest row;
	 * rows of 2, 3 and 1 cells give 3, and a table with no rows gives 0.
	 */
	public int getColumnCount(Object table) {
		Table hwpfTable = (Table)table;
		int rowNum = hwpfTable.numRows();
		if(rowNum >= 0){
			int numCell = 0;
			for(int i=0;i<rowNum;i++){
				TableRow row = hwpfTable.getRow(i);
				if(row != null&& row.numCells() >numCell){
					numCell = row.numCells();
				}
			}
			return numCell;
			
		}else{
			return 0;
		}
		
	}

	public List<String> getRow(Object table, int row) {
		Table hwpfTable = (Table)table;
		int columnCount = getColumnCount(table);
		TableRow tableRow = hwpfTable.getRow(row);
		List<String> rowValues = new ArrayList<String>();
		// Pads rows shorter than the table width with null, so a 2-cell row in a 3-column table
		// yields [a, b, null].
		for(int i=0;i<columnCount;i++){
			if(i >= tableRow.numCells()){
				rowValues.add(null);
			}else{
				TableCell tableCell = tableRow.getCell(i);
				Object value = getRealCellValue(tableCell);
				rowValues.add(value==null ? null : value.toString() );
			}
		}
		return rowValues;
	}

	public int getRowCount(Object table) {
		Table hwpfTable = (Table)table;
		return hwpfTable.numRows();
	}
	
	private Object getRealCellValue(TableCell tableCell){
		if(tableCell == null ){
			return null;
		}
		// Each paragraph's text is appended with no separator; when the paragraph's line spacing
		// is non-empty, its final character is cut off first.
		String str = "";
		for(int i=0;i<tableCell.numParagraphs();i++){
			String text =  tableCell.getParagraph(i).text() ;
			if(!(tableCell.getParagraph(i).getLineSpacing().isEmpty())){
				str+=text.substring(0,text.length()-1);
			}else{
				str+=text;
			}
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
		Table hwpfTable = (Table)table;
		TableRow tableRow = hwpfTable.getRow(row);
		// A missing row, or a column past this row's last cell, gives null instead of an
		// exception.
		if(tableRow == null){
			return null;
		}else if(column>=tableRow.numCells()){
			return null;
		}else{
			TableCell tableCell = tableRow.getCell(column);
			
			return getRealCellValue(tableCell);
		}
	}
	
	
	
	/**
	 * The document's text, one line per paragraph.
	 */
	public String readRow(Object document){
		Range range = ((HWPFDocument)document).getRange();
		StringBuffer sb = new StringBuffer();
		 for (int i = 0; i < range.numCharacterRuns(); i++) {  
		       CharacterRun characterRun = range.getCharacterRun(i);  
		       // Special-character runs are skipped, and only a run whose whole text is a carriage
		       // return becomes a newline, so a carriage return inside longer run text is kept as
		       // it is.
		       if (!characterRun.isSpecialCharacter()) {  
		           String txt = characterRun.text();  
		           if (txt.equals("\r")) {
		        	   sb.append('\n');
		           }else{
		        	   sb.append(txt); 
		           }
		       }  
		  }   
		 return sb.toString();
	}
	
	public String getText(String file) throws WordException {
		try {
			HWPFDocument document = new  HWPFDocument(new FileInputStream(file));
			return WordToTextConverter.getText(document);
		} catch (Exception e) {
			return "";
		}
	}

	

	
}
