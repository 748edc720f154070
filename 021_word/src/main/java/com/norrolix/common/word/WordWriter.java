/*
 * Format-neutral writing contract over opaque Object handles. A document handle is created, tables
 * are added or found by key, and rows and columns are inserted or removed. Cells are filled,
 * aligned, merged or given links, and headings, paragraphs and images are appended before write
 * and close.
 */
package com.norrolix.common.word;

import java.io.InputStream;

public interface WordWriter {
	
	/**
	 * The returned handle is what the document-taking methods below receive, and tables come from
	 * createTable or findTableByName.
	 */
	Object createDocument(String fileName) throws WordException;
	
	Object createTable(Object document, String key, int row, int column);

	Object findTableByName(Object document, String key);
	
	int getTableCount(Object document);
	
	void write(Object document) throws WordException;

	void close(Object document) throws WordException;
	
	void insertColumn(Object table,int column);
	
	void removeColumn(Object table,int column);
	
	void insertRow(Object table,int row);
	
	void removeRow(Object table, int row);

	void setCellValue(Object table,int row,int col,String value, Object celltemp ) throws WordException;
	
	Object getCellFormat(Object table, String key,  int pos, boolean interSafe) throws WordException;
	
	void setCellAlignment(Object table,int align) throws WordException;
	
	void mergeCells(Object table,int startRow,int startCol,int endRow,int endCol) throws WordException;
	
	void createHeading(Object document,String title, int headingType);

	void createParagraphContent(Object document,String content) throws Exception;
	
	void createImage(Object document,InputStream inputStream, int width,int height) throws Exception;
	
	void setCellLinkValue(Object table,int row,int col,String title,String url, Object celltemp) throws WordException ;
	
}
