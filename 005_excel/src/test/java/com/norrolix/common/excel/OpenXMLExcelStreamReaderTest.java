/*
 * Covers OpenXMLExcelStreamReader's two ways of reading: random access by row range with getRows
 * and getCellValue, and sequential getRow calls on an XMLStreamReader opened over the sheet's zip
 * entry. The inputs are the POI-written file from ExcelWriterReaderTest, a hand-built package
 * without a dimension element and an empty sheet.
 */
package com.norrolix.common.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.norrolix.common.xml.XMLStreamReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenXMLExcelStreamReaderTest {

	@TempDir
	Path dir;

	@Test
	void readsXlsxWrittenByPoi() throws Exception {
		String file = ExcelWriterReaderTest.writeXlsx(dir);
		OpenXMLExcelStreamReader r = new OpenXMLExcelStreamReader();
		Object wb = r.getWorkbook(file);
		assertEquals(2, r.getSheetCount(wb));
		Object s = r.getSheet(wb, 0);
		assertEquals("data", r.getName(s));
		assertEquals(2, r.getRowCount(s));
		assertEquals(4, r.getColumnCount(s));
		// These are java.sql.Types codes taken from data row 1: 12 VARCHAR for text, 8 DOUBLE for
		// the number, and 91 DATE for both the date text and the date-styled serial.
		assertArrayEquals(new int[] { 12, 8, 91, 91 },
				new int[] { r.getCellDataType(s, 1, 0), r.getCellDataType(s, 1, 1), r.getCellDataType(s, 1, 2), r.getCellDataType(s, 1, 3) });

		List<String[][]> rows = r.getRows(wb, s, 0, 2);
		assertEquals("serial", r.getCellValue(wb, rows.get(0), 3));
		assertEquals("42.0", r.getCellValue(wb, rows.get(1), 1));
		// The serial 45322 under the date style reads as the same day text as column 2.
		assertEquals("2024-01-31", r.getCellValue(wb, rows.get(1), 3));

		// The stream reads from the open zip, so it must be used inside this block; each getRow
		// call returns the next row.
		try (ZipFile zip = new ZipFile(file)) {
			XMLStreamReader reader = r.getSheetStreamReader(zip, wb, s);
			assertArrayEquals(new String[] { "name", "count", "day", "serial" }, r.getRow(reader, wb, s));
			assertArrayEquals(new String[] { "a", "42.0", "2024-01-31", "2024-01-31" }, r.getRow(reader, wb, s));
		}
		// The argument 1 reaches the spilled cell, which the generic reader finds at row index 0
		// of "data(2)".
		assertEquals("spilled", r.getRow(wb, r.getSheet(wb, "data(2)"), 1)[0][1]);
	}

	@Test
	void readsSheetWithoutDimension() throws Exception {
		// Builds an .xlsx by hand whose sheet has no dimension element, so the row count must come
		// from the row elements themselves.
		String file = dir.resolve("nodim.xlsx").toString();
		String ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";
		Map<String, String> parts = new LinkedHashMap<>();
		parts.put("xl/workbook.xml", "<workbook " + ns + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
				+ "<sheets><sheet name=\"data\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
		parts.put("xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
				+ "<Relationship Id=\"rId1\" Target=\"worksheets/sheet1.xml\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\"/></Relationships>");
		// Style index 1 maps to built-in number format 22, under which C2's serial is expected as
		// a date-time.
		parts.put("xl/styles.xml", "<styleSheet " + ns + "><cellXfs count=\"2\"><xf numFmtId=\"0\"/><xf numFmtId=\"22\"/></cellXfs></styleSheet>");
		// The second string carries a phonetic run whose "toukyou" text must not join the value,
		// which reads as "Tokyo".
		parts.put("xl/sharedStrings.xml", "<sst " + ns + "><si><t>head</t></si>"
				+ "<si><t>Tokyo</t><rPh sb=\"0\" eb=\"5\"><t>toukyou</t></rPh><phoneticPr fontId=\"1\"/></si></sst>");
		parts.put("xl/worksheets/sheet1.xml", "<worksheet " + ns + "><sheetData>"
				+ "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>0</v></c><c r=\"C1\" t=\"s\"><v>0</v></c></row>"
				+ "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>1</v></c><c r=\"B2\" t=\"inlineStr\"><is><t>2024-01-31 10:20:30</t></is></c>"
				+ "<c r=\"C2\" s=\"1\"><v>45322.430902777775</v></c></row></sheetData></worksheet>");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, String> part : parts.entrySet()) {
				zip.putNextEntry(new ZipEntry(part.getKey()));
				zip.write(part.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		OpenXMLExcelStreamReader r = new OpenXMLExcelStreamReader();
		Object wb = r.getWorkbook(file);
		Object s = r.getSheet(wb, 0);
		assertEquals(2, r.getRowCount(s));
		// 12 VARCHAR for the shared string; 93 TIMESTAMP both for the inline text shaped like a
		// date-time and for the styled serial.
		assertArrayEquals(new int[] { 12, 93, 93 },
				new int[] { r.getCellDataType(s, 1, 0), r.getCellDataType(s, 1, 1), r.getCellDataType(s, 1, 2) });
		String[][] row = r.getRows(wb, s, 0, 2).get(1);
		// The fraction .430902777775 of a day is 37,230 seconds, i.e. 10:20:30, so the serial
		// prints the same as the inline text.
		assertArrayEquals(new String[] { "Tokyo", "2024-01-31 10:20:30", "2024-01-31 10:20:30" },
				new String[] { r.getCellValue(wb, row, 0), r.getCellValue(wb, row, 1), r.getCellValue(wb, row, 2) });
	}

	@Test
	void emptySheetMissingSheetMissingFile() throws Exception {
		String file = dir.resolve("e.xlsx").toString();
		ExcelWriter w = ExcelHandlerFactory.getExcelWriter(file);
		Object wb = w.createWorkbook(file);
		w.createSheet(wb, "empty", 0);
		w.write(wb);
		w.close(wb);
		OpenXMLExcelStreamReader r = new OpenXMLExcelStreamReader();
		Object rb = r.getWorkbook(file);
		Object s = r.getSheet(rb, "empty");
		// Every row returned for the empty sheet is null; allMatch also holds if none is returned.
		assertTrue(r.getRows(rb, s, 0, r.getRowCount(s)).stream().allMatch(Objects::isNull));
		try (ZipFile zip = new ZipFile(file)) {
			assertTrue(Arrays.stream(r.getRow(r.getSheetStreamReader(zip, rb, s), rb, s)).allMatch(Objects::isNull));
		}
		assertNull(r.getSheet(rb, "missing"));
		// Index 1 is past the only sheet and gives null, like an unknown name.
		assertNull(r.getSheet(rb, 1));
		assertThrows(ExcelException.class, () -> r.getWorkbook(dir.resolve("missing.xlsx").toString()));
	}
}
