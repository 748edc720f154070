/*
 * Checks this package's SQLForm: colouring a Swing document in place and turning it into HTML, how
 * each layout option changes the text, bracket removal and host-variable replacement, a quoted
 * name ending in a dot, and the cut-off after one hundred lines. Most cases go through format,
 * which fixes two options before applying the case's own.
 */
package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.time.Duration;
import java.util.function.Consumer;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class SQLFormTest {

	/**
	 * The fixed settings come before options.accept, so a lambda may still override them, and an
	 * empty lambda gives the defaults. Line separators become \n so the expected strings hold on
	 * any platform.
	 */
	private static String format(Consumer<SQLForm> options, String sql) {
		SQLForm form = new SQLForm();
		form.setSmallSQLWidth(0);
		form.setColorWhiteSpacesWanted(false);
		options.accept(form);
		return form.formatSQLAsString(sql).replace(System.lineSeparator(), "\n");
	}

	@Test
	void formatDocumentColoursKeywordsAndGivesHtml() throws Exception {
		SQLForm form = new SQLForm();
		form.setKeywordColor(0xFF0000);
		form.setUnformattedStatement("select a from t where b = 'x'");
		DefaultStyledDocument doc = new DefaultStyledDocument();
		// The document keeps its lower-case text, and only its attributes change.
		form.formatDocument((Document) doc);
		assertEquals("select a from t where b = 'x'", doc.getText(0, doc.getLength()));
		AttributeSet select = doc.getCharacterElement(0).getAttributes();
		assertEquals(Color.RED, StyleConstants.getForeground(select));
		assertTrue(StyleConstants.isBold(select));
		// Offset 7 is the a after select and a space, a plain name, so it is not bold.
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(7).getAttributes()));

		// The DefaultStyledDocument overload returns HTML instead, with spaces as &nbsp; and
		// keywords bold inside a colour span.
		String html = form.formatDocument(doc);
		assertTrue(html.contains("<span style=\"color: #ff0000\"><b>select</b></span>"), html);
		assertTrue(html.contains("&nbsp;a&nbsp;"), html);
		assertTrue(form.formatDocumentWithStyles(doc).contains("<p class=default>"));
	}

	@Test
	void optionsSwitchBreaksAlignmentAndIndent() {
		String sql = "select a, b from t where x = 1 and y = 2";
		// By default AND starts a new line, padded out to the eight-space indent.
		assertEquals("select\n        a,\n        b\nfrom\n        t\nwhere\n        x = 1\nand     y = 2", format(f -> { }, sql));
		assertEquals("select\n        a,\n        b\nfrom\n        t\nwhere\n        x = 1 and y = 2",
			format(f -> f.setLinebreakBeforeAndWanted(false), sql));
		// Keywords are right-aligned in a seven-character field, with one space before select and
		// four before and.
		assertEquals(" select\n        a,\n        b\n   from\n        t\n  where\n        x = 1\n    and y = 2",
			format(f -> f.setAlignmentKeywordWanted(true), sql));
		// x is padded so that its = sits under the = of and y = 2, both at column six.
		assertEquals("select\n  a,\n  b\nfrom\n  t\nwhere\n  x   = 1\nand y = 2", format(f -> f.setNumberOfSpaces(2), sql));
		// Each line becomes a quoted literal with a trailing space, and the literals are joined by
		// + after q = "".
		assertEquals("q = \"\" +\n\"select \" +\n\"        a, \" +\n\"        b \" +\n\"from \" +\n\"        t \" +\n\"where \" +\n"
			+ "\"        x = 1 \" +\n\"and     y = 2\"", format(f -> {
				f.setFormatLanguageWanted("Java String(1)");
				f.setVariableName("q");
			}, sql));
	}

	@Test
	void bracketRemovalAndHostVariablesKeepTheCode() {
		SQLForm form = new SQLForm();
		form.setRemoveBrackets(true);
		// Even with bracket removal on, the sub-select keeps its brackets.
		assertEquals("select a from \n        (select a from t) where a = 1",
			form.formatSQLAsString("select a from (select a from t) where a = 1").replace(System.lineSeparator(), "\n"));
		form = new SQLForm();
		form.setReplaceHostVariable(true);
		// The host variable :a is written as ?.
		assertEquals("begin \n        x := ? + 1; \nend;", form.formatSQLAsString("begin x := :a + 1; end;").replace(System.lineSeparator(), "\n"));
	}

	@Test
	void quotedNameEndingInDotAtEndOfInputIsKept() {
		// The preemptive ten-second limit turns a hang on this input into a failure.
		assertEquals("select x from \"s\".", assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> new SQLForm().formatSQLAsString("select x from \"s\".")));
	}

	@Test
	void outputStopsAfterOneHundredLines() {
		StringBuilder sql = new StringBuilder("select c1");
		for (int i = 2; i <= 150; i++) {
			sql.append(", c").append(i);
		}
		String out = format(f -> { }, sql.append(" from t").toString());
		String[] lines = out.split("\n");
		// The output has select plus c1 to c100, so 101 lines, and from is never reached.
		assertEquals(101, lines.length);
		assertEquals("        c100", lines[100]);
		assertFalse(out.contains("from"));
	}
}
