/*
 * Round-trip tests of the Word handlers. A .docx is built through WordWriter, written, reopened
 * through WordReader and checked cell by cell, then at POI level for the merge mark, bold text and
 * the picture. A second test checks how a missing .doc or .docx file is reported.
 */
package com.norrolix.common.word;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

class WordWriterReaderTest {

	@TempDir
	Path dir;

	@Test
	void docxWithTableWrittenAndReadBack() throws Exception {
		String file = dir.resolve("t.docx").toString();
		WordWriter w = WordHandlerFactory.getWordWriter(file);
		Object doc = w.createDocument(file);
		w.createHeading(doc, "Report", 1);
		w.createParagraphContent(doc, "intro");
		Object t = w.createTable(doc, "users", 2, 2);
		Object fmt = w.getCellFormat(t, "Arial", 12, true);
		w.setCellValue(t, 0, 0, "name", fmt);
		w.setCellValue(t, 0, 1, "site", fmt);
		w.setCellValue(t, 1, 0, "a", null);
		w.setCellLinkValue(t, 1, 1, "home", "http://example.org/", null);
		// Inserting row 1 pushes the old row 1 ("a", "home") down to row 2, which is why it is
		// checked there later.
		w.insertRow(t, 1);
		w.setCellValue(t, 1, 0, "new", null);
		// The new column 1 pushes "site" to column 2 and gives every row an empty cell there.
		w.insertColumn(t, 1);
		w.setCellValue(t, 0, 1, "mid", null);
		// Writing the same cell twice must leave only the second text.
		w.setCellValue(t, 0, 1, "mid2", null);
		// Merges columns 1 and 2 of the row holding "new"; the reader still reports three cells,
		// two of them empty.
		w.mergeCells(t, 1, 1, 1, 2);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		w.createImage(doc, new ByteArrayInputStream(png.toByteArray()), 2, 2);
		// Lookup by caption already works before the file is written and returns the very same
		// object.
		assertSame(t, w.findTableByName(doc, "users"));
		assertNull(w.findTableByName(doc, "other"));
		w.write(doc);
		w.close(doc);

		WordReader r = WordHandlerFactory.getWordReader(file);
		Object d = r.getDocument(file);
		assertEquals(1, r.getTableCount(d));
		Object rt = r.getTable(d, 0);
		assertNull(r.getTable(d, 1));
		assertEquals(3, r.getRowCount(rt));
		assertEquals(3, r.getColumnCount(rt));
		assertEquals(Arrays.asList("name", "mid2", "site"), r.getRow(rt, 0));
		assertEquals(Arrays.asList("new", "", ""), r.getRow(rt, 1));
		assertEquals(Arrays.asList("a", "", "home"), r.getRow(rt, 2));
		// The writer's caption lookup is used on the reader's document, which the test expects to
		// be an XWPFDocument.
		XWPFTable table = (XWPFTable) new POIWordWriter().findTableByName(d, "users");
		assertEquals(STMerge.RESTART, table.getRow(1).getCell(1).getCTTc().getTcPr().getHMerge().getVal());
		assertTrue(table.getRow(0).getCell(0).getParagraphs().get(0).getRuns().get(0).isBold());
		assertEquals(1, ((XWPFDocument) d).getAllPictures().size());
		assertTrue(r.getText(file).startsWith("Report\nintro\n"));
	}

	@Test
	void missingFile() {
		for (String name : new String[] { "missing.doc", "missing.docx" }) {
			WordReader r = WordHandlerFactory.getWordReader(dir.resolve(name).toString());
			// For both formats, getDocument is expected to throw, while getText gives empty text
			// instead.
			assertThrows(WordException.class, () -> r.getDocument(dir.resolve(name).toString()));
			assertEquals("", r.getText(dir.resolve(name).toString()));
		}
	}
}
