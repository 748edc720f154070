/*
 * Format-neutral reading contract over opaque handles: getDocument yields the document, getTable
 * yields a table from it, row, column and cell queries take that table, and close ends use of the
 * document.
 */
package com.norrolix.common.word;

import java.util.List;

public interface WordReader {

	Object getDocument(String file) throws WordException;
	
	void close(Object document);

	int getTableCount(Object document);
	
	Object getTable(Object document, int pos);

	int getColumnCount(Object table);
	
	List<String> getRow(Object table, int row);
	
	int getRowCount(Object table);

	String getCellValue(Object table, int row, int column);
	
	Object getRealCellValue(Object table, int row, int column);
	
	String getText(String file);


	
}
