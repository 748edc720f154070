/*
 * Checks this package's SQLForm three ways: the full text for a select with a join and a bracketed
 * sub-select, only the tails of outputs with many brackets or long || chains, and the
 * StyledDocument from formatSQL with its keyword colours and its HTML from getHtmlText. Keywords
 * come out upper-cased and clause contents are indented by eight spaces.
 */
package com.norrolix.common.sql.format.sqlinform.old;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class SQLFormTest {

	@Test
	void formatsSelectWithJoinAndSubSelect() {
		String sql = "select e.id, e.name, (select max(o.total) from orders o where o.emp_id = e.id) top_order "
			+ "from emp e join dept d on e.dept_id = d.id where d.region = 'EU'";
		// e.id is padded by two spaces so its comma lines up with that of e.name, and the
		// sub-select stays on one line inside its own bracket block.
		assertEquals("SELECT\n"
			+ "        e.id  ,\n"
			+ "        e.name,\n"
			+ "        (\n"
			+ "                SELECT MAX(o.total) FROM orders o WHERE o.emp_id = e.id\n"
			+ "        )\n"
			+ "        top_order\n"
			+ "FROM\n"
			+ "        emp e\n"
			+ "JOIN dept d\n"
			+ "ON\n"
			+ "        e.dept_id = d.id\n"
			+ "WHERE\n"
			+ "        d.region = 'EU'", new SQLForm().formatSQLAsString(sql));
	}

	@Test
	void formatsManyBracketsAndConcatenations() {
		String brackets = "select f(a), f(b), f(c), f(d), f(e), f(g), f(h), f(i), f(j), f(k), f(l), f(m), f(n) from t "
			+ "where (a=1) and (b=2) union select a from u";
		// UNION stands alone and an empty line separates it from the second select.
		assertTrue(new SQLForm().formatSQLAsString(brackets).endsWith("UNION\n\nSELECT a FROM u"));
		String concat = "select first_name || last_name || middle_name || street || city || zip || country || phone "
			+ "|| email || fax || mobile || title || company || dept || region as info from customers";
		assertTrue(new SQLForm().formatSQLAsString(concat).endsWith("|| region AS info\nFROM\n        customers"));
	}

	@Test
	void colouredDocumentAndHtml() throws Exception {
		SQLForm form = new SQLForm();
		StyledDocument doc = (StyledDocument) form.formatSQL("select a from t where b = 'x'");
		assertEquals("SELECT a FROM t WHERE b = 'x'", doc.getText(0, doc.getLength()));
		// Offset 0 is the S of SELECT and offset 9 the F of FROM (SELECT spans 0 to 5, then a
		// space, a, a space), so the two keywords carry different colours.
		assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
		assertEquals(Color.BLUE, StyleConstants.getForeground(doc.getCharacterElement(9).getAttributes()));
		String html = form.getHtmlText(doc);
		// The HTML keeps an eight-space indent inside the span, though the document text starts
		// directly with SELECT.
		assertTrue(html.contains("<span style=\"color: #ff0000\">        SELECT</span>"), html);
		assertTrue(html.contains("&nbsp;'x'</span></p>"), html);
	}
}
