/*
 * Writes workbooks through the factory's writers (jxl and POI .xls, streaming .xlsx) and reads
 * them back through the matching readers. It checks values, cell types, styles, merges, spilling
 * into a following sheet, row insertion and error cells, plus the empty-sheet, missing-sheet and
 * missing-file cases. writeXlsx builds the .xlsx that OpenXMLExcelStreamReaderTest also reads.
 */
package com.norrolix.common.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelWriterReaderTest {

	@TempDir
	Path dir;

	/** .xlsx by the streaming writer: header, one data row (text, number, date text, date serial), one spilled row. */
	static String writeXlsx(Path dir) {
		String file = dir.resolve("t.xlsx").toString();
		ExcelWriter w = ExcelHandlerFactory.getExcelWriter(file);
		Object wb = w.createWorkbook(file);
		Object s = w.createSheet(wb, "data", 0);
		w.createSheet(wb, "data(2)", 1);
		String[] head = { "name", "count", "day", "serial" };
		for (int c = 0; c < head.length; c++) {
			w.setCellValueWithWorkbook(s, 0, c, head[c], null, wb);
		}
		w.setCellValueWithWorkbook(s, 1, 0, "a", Types.VARCHAR, wb);
		// The integer 42 reads back as "42.0" with type DECIMAL.
		w.setCellValueWithWorkbook(s, 1, 1, 42, Types.INTEGER, wb);
		w.setCellValueWithWorkbook(s, 1, 2, "2024-01-31", Types.DATE, wb);
		// A plain style from the writer gets built-in format 14, which the readers treat as a
		// date, so the numeric 45322 written with it reads back as 2024-01-31.
		CellStyle date = (CellStyle) w.getCellFormat(wb, null, -1, false, 0);
		date.setDataFormat((short) 14);
		w.setCellValue(s, 1, 3, "45322", date, CellType.NUMERIC);
		// Row 1048575 does not stay on "data", whose row count stays 2; it lands at row 0 of
		// "data(2)", created above.
		w.setCellValueWithWorkbook(s, 1048575, 0, "spilled", null, wb);
		w.write(wb);
		w.close(wb);
		return file;
	}

	@Test
	void xlsWrittenByJxlAndPoiReadBack() {
		// Both .xls writers get the same calls, and each file is read back through the HSSF reader
		// picked by the .xls suffix.
		for (int type : new int[] { ExcelHandlerFactory.TYPE_JXL, ExcelHandlerFactory.TYPE_POI_2003 }) {
			String file = dir.resolve("t" + type + ".xls").toString();
			ExcelWriter w = ExcelHandlerFactory.getExcelWriter(type);
			Object wb = w.createWorkbook(file);
			Object s = w.createSheet(wb, "data", 0);
			Object fmt = w.getCellFormat(wb, "Arial", 10, true, ExcelWriter.EXCEL_COLOR_RED);
			w.setCellAlignment(fmt, ExcelWriter.EXCEL_ALIGN_RIGHT);
			w.setCellValue(s, 0, 0, "name", fmt);
			w.setCellValue(s, 0, 1, "value", null);
			w.setCellValue(s, 1, 0, "a", null);
			// Written without a type, "1.5" stays text, hence VARCHAR rather than a numeric type
			// below.
			w.setCellValue(s, 1, 1, "1.5", null);
			w.mergeCells(s, 0, 0, 0, 1);
			w.write(wb);
			w.close(wb);

			ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
			Object rs = r.getSheet(r.getWorkbook(file), "data");
			assertEquals("data", r.getName(rs));
			assertEquals(2, r.getRowCount(rs));
			assertEquals(2, r.getColumnCount(rs));
			assertEquals(Arrays.asList("a", "1.5"), r.getRow(rs, 1));
			assertEquals(Types.VARCHAR, r.getCellDataType(rs, 1, 1));
			// For .xls the reader's sheet objects are POI HSSFSheets, so the font, alignment and
			// merges are checked through POI directly.
			HSSFSheet hs = (HSSFSheet) rs;
			HSSFCellStyle style = hs.getRow(0).getCell(0).getCellStyle();
			assertEquals(10, style.getFont(hs.getWorkbook()).getFontHeightInPoints(), "type " + type);
			assertTrue(style.getFont(hs.getWorkbook()).getBold());
			assertEquals(HorizontalAlignment.RIGHT, style.getAlignment());
			assertEquals(1, hs.getNumMergedRegions());
		}
	}

	@Test
	void jxlSpillsPastRowLimitIntoNextSheet() {
		String file = dir.resolve("spill.xls").toString();
		ExcelWriter w = ExcelHandlerFactory.getExcelWriter(ExcelHandlerFactory.TYPE_JXL);
		Object wb = w.createWorkbook(file);
		Object s = w.createSheet(wb, "data", 0);
		w.createSheet(wb, "data(2)", 1);
		w.setCellValueWithWorkbook(s, 0, 0, "first", null, wb);
		// 65536 is one past the last .xls row index, 65535, so the jxl writer moves the cell to
		// row 0 of the next sheet, "data(2)".
		w.setCellValueWithWorkbook(s, 65536, 0, "spilled", null, wb);
		w.write(wb);
		w.close(wb);
		ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
		Object rb = r.getWorkbook(file);
		assertEquals("first", r.getCellValue(r.getSheet(rb, 0), 0, 0));
		assertEquals("spilled", r.getCellValue(r.getSheet(rb, "data(2)"), 0, 0));
	}

	@Test
	void jxlSpillWithoutNextSheetFails() {
		String file = dir.resolve("nospill.xls").toString();
		ExcelWriter w = ExcelHandlerFactory.getExcelWriter(ExcelHandlerFactory.TYPE_JXL);
		Object wb = w.createWorkbook(file);
		Object s = w.createSheet(wb, "data", 0);
		// With no second sheet the spill has nowhere to go and ExcelException is thrown; the
		// workbook is still written and closed afterwards.
		assertThrows(ExcelException.class, () -> w.setCellValueWithWorkbook(s, 65536, 0, "lost", null, wb));
		w.write(wb);
		w.close(wb);
	}

	@Test
	void poiInsertRowShiftsExistingRows() {
		String file = dir.resolve("insert.xls").toString();
		ExcelWriter w = ExcelHandlerFactory.getExcelWriter(ExcelHandlerFactory.TYPE_POI_2003);
		Object wb = w.createWorkbook(file);
		Object s = w.createSheet(wb, "data", 0);
		w.setCellValue(s, 0, 0, "head", null);
		w.setCellValue(s, 1, 0, "kept", null);
		// Row 1 and the rows below it move down one, leaving row 1 empty (a null cell) and "kept"
		// at row 2.
		w.insertRow(s, 1);
		w.write(wb);
		w.close(wb);
		ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
		Object rs = r.getSheet(r.getWorkbook(file), 0);
		assertNull(r.getCellValue(rs, 1, 0));
		assertEquals("kept", r.getCellValue(rs, 2, 0));
	}

	@Test
	void errorCellsReadAsErrorText() throws Exception {
		// POI writes an error cell and a formula cell into both .xls and .xlsx, and the factory's
		// reader for each suffix reads them.
		for (Workbook book : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			String file = dir.resolve(book instanceof HSSFWorkbook ? "err.xls" : "err.xlsx").toString();
			Row row = book.createSheet("data").createRow(0);
			row.createCell(0).setCellErrorValue(FormulaError.DIV0.getCode());
			row.createCell(1).setCellFormula("1/0");
			// Evaluating stores the #DIV/0! result in the formula cell, so the file carries a
			// cached error value for the reader to show.
			book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(row.getCell(1));
			try (OutputStream out = new FileOutputStream(file)) {
				book.write(out);
			}
			book.close();
			ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
			Object rs = r.getSheet(r.getWorkbook(file), 0);
			assertEquals(Arrays.asList("#DIV/0!", "#DIV/0!"), r.getRow(rs, 0), file);
		}
	}

	@Test
	void xlsxWrittenStreamingReadBack() {
		String file = writeXlsx(dir);
		ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
		Object rb = r.getWorkbook(file);
		assertEquals(2, r.getSheetCount(rb));
		Object rs = r.getSheet(rb, "data");
		assertEquals(2, r.getRowCount(rs));
		assertEquals(4, r.getColumnCount(rs));
		// Column 3 is left out here and checked by its type and real value below.
		assertEquals(Arrays.asList("a", "42.0", "2024-01-31"), r.getRow(rs, 1).subList(0, 3));
		assertEquals(Types.DECIMAL, r.getCellDataType(rs, 1, 1));
		assertEquals(Types.DATE, r.getCellDataType(rs, 1, 3));
		assertTrue(r.getRealCellValue(rs, 1, 3) instanceof Date);
		assertEquals("spilled", r.getCellValue(r.getSheet(rb, "data(2)"), 0, 0));
	}

	@Test
	void emptySheetMissingSheetMissingFile() {
		for (String name : new String[] { "e.xls", "e.xlsx" }) {
			String file = dir.resolve(name).toString();
			ExcelWriter w = ExcelHandlerFactory.getExcelWriter(file);
			Object wb = w.createWorkbook(file);
			w.createSheet(wb, "empty", 0);
			w.write(wb);
			w.close(wb);
			ExcelReader r = ExcelHandlerFactory.getExcelReader(file);
			Object rb = r.getWorkbook(file);
			Object rs = r.getSheet(rb, 0);
			// The file name labels the failure message, as both formats run the same checks.
			assertEquals(0, r.getRowCount(rs), name);
			assertEquals(0, r.getColumnCount(rs));
			assertEquals(List.of(), r.getRow(rs, 0));
			assertNull(r.getCellValue(rs, 0, 0));
			assertNull(r.getSheet(rb, "missing"));
			assertThrows(ExcelException.class, () -> r.getWorkbook(dir.resolve("missing-" + name).toString()));
		}
	}
}
