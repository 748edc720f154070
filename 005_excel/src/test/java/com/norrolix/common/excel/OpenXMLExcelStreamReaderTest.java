package com.norrolix.common.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipFile;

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
		assertArrayEquals(new int[] { 12, 8, 91, 91 },
				new int[] { r.getCellDataType(s, 1, 0), r.getCellDataType(s, 1, 1), r.getCellDataType(s, 1, 2), r.getCellDataType(s, 1, 3) });

		List<String[][]> rows = r.getRows(wb, s, 0, 2);
		assertEquals("serial", r.getCellValue(wb, rows.get(0), 3));
		assertEquals("42.0", r.getCellValue(wb, rows.get(1), 1));
		assertEquals("2024-01-31", r.getCellValue(wb, rows.get(1), 3));

		try (ZipFile zip = new ZipFile(file)) {
			XMLStreamReader reader = r.getSheetStreamReader(zip, wb, s);
			assertArrayEquals(new String[] { "name", "count", "day", "serial" }, r.getRow(reader, wb, s));
			assertArrayEquals(new String[] { "a", "42.0", "2024-01-31", "2024-01-31" }, r.getRow(reader, wb, s));
		}
		assertEquals("spilled", r.getRow(wb, r.getSheet(wb, "data(2)"), 1)[0][1]);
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
		assertTrue(r.getRows(rb, s, 0, r.getRowCount(s)).stream().allMatch(Objects::isNull));
		try (ZipFile zip = new ZipFile(file)) {
			assertTrue(Arrays.stream(r.getRow(r.getSheetStreamReader(zip, rb, s), rb, s)).allMatch(Objects::isNull));
		}
		assertNull(r.getSheet(rb, "missing"));
		assertNull(r.getSheet(rb, 1));
		assertThrows(ExcelException.class, () -> r.getWorkbook(dir.resolve("missing.xlsx").toString()));
	}
}
