/*
 * Builds .docx files in memory through POI XWPF and saves them on write. A static map holds each
 * document's target file from createDocument until close, so write must come before close. Tables
 * are tagged with their key as the caption, which is how findTableByName finds them again, also in
 * a reopened file. Cell text goes through clearCell and setFormat, which empty a cell's first
 * paragraph and put a new run there carrying a CTRPr from getCellFormat.
 */
package com.norrolix.common.word;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.TableRowAlign;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

/**
 * Writes .docx files through POI XWPF, the counterpart of POI2007WordReader. A table's key is kept
 * as its caption, so findTableByName also finds it after the file is reopened. The cell format is
 * a run property set (font name, size in points, bold).
 */
public class POIWordWriter implements WordWriter {

	/**
	 * Target file of each document from createDocument, until close.
	 */
	private static Map<XWPFDocument, String> documentMap = new HashMap<XWPFDocument, String>();

	/**
	 * Only records the target name; nothing reaches the disk until write.
	 */
	public Object createDocument(String fileName) throws WordException {
		XWPFDocument document = new XWPFDocument();
		documentMap.put(document, fileName);
		return document;
	}

	public Object createTable(Object document, String key, int row, int column) {
		XWPFTable table = ((XWPFDocument) document).createTable(row, column);
		// The key is stored as the caption and is kept through write and reopen; two tables may
		// share a key, and then findTableByName returns the first.
		table.getCTTbl().getTblPr().addNewTblCaption().setVal(key);
		return table;
	}

	public Object findTableByName(Object document, String key) {
		for (XWPFTable table : ((XWPFDocument) document).getTables()) {
			// Tables read from a file may lack properties or a caption; they are skipped instead
			// of failing. The first match in document order wins, and null means no match.
			CTString caption = table.getCTTbl().getTblPr() == null ? null : table.getCTTbl().getTblPr().getTblCaption();
			if (caption != null && key.equals(caption.getVal())) {
				return table;
			}
		}
		return null;
	}

	public int getTableCount(Object document) {
		return ((XWPFDocument) document).getTables().size();
	}

	public void write(Object document) throws WordException {
		// The name comes from the map that createDocument filled and close empties.
		// Try-with-resources closes the stream even when POI fails, and an IOException is turned
		// into a WordException.
		try (FileOutputStream fos = new FileOutputStream(documentMap.get(document))) {
			((XWPFDocument) document).write(fos);
		} catch (IOException e) {
			throw new WordException(e);
		}
	}

	public void close(Object document) throws WordException {
		// The document leaves the map first, so it is forgotten even when closing throws.
		documentMap.remove(document);
		try {
			((XWPFDocument) document).close();
		} catch (IOException e) {
			throw new WordException(e);
		}
	}

	public void insertColumn(Object table, int column) {
		XWPFTable xwpfTable = (XWPFTable) table;
		for (XWPFTableRow row : xwpfTable.getRows()) {
			// The cell goes into the XML row and into POI's cell list at the same index, which
			// keeps the two in step. The paragraph is added so that clearCell can take paragraph
			// 0. Example: with a 2-column table, insertColumn(t, 1) gives each row the cells old
			// 0, new, old 1.
			XWPFTableCell cell = new XWPFTableCell(row.getCtRow().insertNewTc(column), row, xwpfTable.getBody());
			cell.addParagraph();
			row.getTableCells().add(column, cell);
		}
	}

	public void removeColumn(Object table, int column) {
		for (XWPFTableRow row : ((XWPFTable) table).getRows()) {
			// Every row loses the cell at this index, one row at a time.
			row.removeCell(column);
		}
	}

	/**
	 * The new row gets as many cells as the first row has.
	 */
	public void insertRow(Object table, int row) {
		XWPFTable xwpfTable = (XWPFTable) table;
		// The first row decides the width, so a table with no rows gets a row with no cells.
		// Example: with a 2×3 table, insertRow(t, 1) puts a 3-cell row between the two rows and
		// shifts the old row 1 to index 2.
		int columns = xwpfTable.getNumberOfRows() > 0 ? xwpfTable.getRow(0).getTableCells().size() : 0;
		XWPFTableRow newRow = xwpfTable.insertNewTableRow(row);
		for (int i = 0; i < columns; i++) {
			newRow.createCell();
		}
	}

	public void removeRow(Object table, int row) {
		((XWPFTable) table).removeRow(row);
	}

	/**
	 * Replaces the text of the cell's first paragraph.
	 */
	public void setCellValue(Object table, int row, int col, String value, Object celltemp) throws WordException {
		// The runs are cleared first, so the new text replaces the old instead of being appended;
		// other paragraphs of the cell stay.
		XWPFParagraph paragraph = clearCell(table, row, col);
		setFormat(paragraph.createRun(), celltemp).setText(value);
	}

	/**
	 * key is the font name (null or blank keeps the default), pos the size in points (-1 keeps
	 * the default), interSafe bold.
	 */
	public Object getCellFormat(Object table, String key, int pos, boolean interSafe) throws WordException {
		CTRPr rPr = CTRPr.Factory.newInstance();
		if (key != null && key.trim().length() > 0) {
			CTFonts fonts = rPr.addNewRFonts();
			fonts.setAscii(key);
			fonts.setHAnsi(key);
			fonts.setEastAsia(key);
		}
		if (pos != -1) {
			// Word stores font size in half-points, so 12 pt becomes 24; the long product cannot
			// overflow.
			rPr.addNewSz().setVal(BigInteger.valueOf(pos * 2L));
		}
		if (interSafe) {
			// An empty bold element turns bold on.
			rPr.addNewB();
		}
		return rPr;
	}

	/**
	 * Aligns the table on the page; the codes are those of ExcelWriter's EXCEL_ALIGN_*: 0 centre,
	 * 2 left, 3 right. Other codes leave it unchanged.
	 */
	public void setCellAlignment(Object table, int align) throws WordException {
		// Alignment acts on the whole table on the page, not on the text inside its cells.
		if (align == 0) {
			((XWPFTable) table).setTableAlignment(TableRowAlign.CENTER);
		} else if (align == 2) {
			((XWPFTable) table).setTableAlignment(TableRowAlign.LEFT);
		} else if (align == 3) {
			((XWPFTable) table).setTableAlignment(TableRowAlign.RIGHT);
		}
	}

	public void mergeCells(Object table, int startRow, int startCol, int endRow, int endCol) throws WordException {
		for (int r = startRow; r <= endRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				XWPFTableCell cell = ((XWPFTable) table).getRow(r).getCell(c);
				// Existing cell properties are reused, so earlier settings such as width stay.
				CTTcPr tcPr = cell.getCTTc().isSetTcPr() ? cell.getCTTc().getTcPr() : cell.getCTTc().addNewTcPr();
				if (startCol < endCol) {
					// In the range, the first column restarts the horizontal merge and the others
					// continue it: mergeCells(t, 1, 1, 1, 2) marks (1,1) RESTART and (1,2)
					// CONTINUE. A one-column range sets no horizontal mark.
					tcPr.addNewHMerge().setVal(c == startCol ? STMerge.RESTART : STMerge.CONTINUE);
				}
				// Rows follow the same rule with vMerge, so each cell of a rectangle gets both
				// marks; a single cell gets none.
				if (startRow < endRow) {
					tcPr.addNewVMerge().setVal(r == startRow ? STMerge.RESTART : STMerge.CONTINUE);
				}
			}
		}
	}

	public void createHeading(Object document, String title, int headingType) {
		XWPFParagraph paragraph = ((XWPFDocument) document).createParagraph();
		// The style id is Heading plus the level, e.g. Heading1; the run is also made bold on top
		// of the style.
		paragraph.setStyle("Heading" + headingType);
		XWPFRun run = paragraph.createRun();
		run.setBold(true);
		run.setText(title);
	}

	public void createParagraphContent(Object document, String content) throws Exception {
		((XWPFDocument) document).createParagraph().createRun().setText(content);
	}

	/**
	 * The picture is stored as PNG; width and height are in pixels.
	 */
	public void createImage(Object document, InputStream inputStream, int width, int height) throws Exception {
		((XWPFDocument) document).createParagraph().createRun().addPicture(inputStream, Document.PICTURE_TYPE_PNG, "image.png",
				Units.pixelToEMU(width), Units.pixelToEMU(height));
	}

	public void setCellLinkValue(Object table, int row, int col, String title, String url, Object celltemp) throws WordException {
		XWPFParagraph paragraph = clearCell(table, row, col);
		// Same as setCellValue, except that the new run is a hyperlink run to url showing title.
		setFormat(paragraph.createHyperlinkRun(url), celltemp).setText(title);
	}

	private XWPFParagraph clearCell(Object table, int row, int col) {
		// Needs at least one paragraph in the cell. Runs are removed from the front until none are
		// left.
		XWPFParagraph paragraph = ((XWPFTable) table).getRow(row).getCell(col).getParagraphs().get(0);
		while (!paragraph.getRuns().isEmpty()) {
			paragraph.removeRun(0);
		}
		return paragraph;
	}

	private XWPFRun setFormat(XWPFRun run, Object celltemp) {
		if (celltemp != null) {
			// A null format leaves the run's properties as they are; otherwise the given set
			// replaces them.
			run.getCTR().setRPr((CTRPr) celltemp);
		}
		return run;
	}
}
