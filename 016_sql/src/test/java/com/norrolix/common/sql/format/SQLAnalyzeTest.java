/*
 * Checks SQLAnalyze.parse against exact or partial text. A long statement is split into one line
 * per clause keyword and per item, with comparison operators aligned. A short statement stays on
 * its line. Blanks before a comma are dropped except inside quotes and line comments. Scripts with
 * thousands of statements keep every statement.
 */
package com.norrolix.common.sql.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SQLAnalyzeTest {

	@Test
	void formatsLongStatementByClauseAndKeepsShortOneOnItsLine() {
		String sql = "SELECT first_name, last_name, salary FROM employees WHERE department_id = 10 AND salary > 1000 ORDER BY last_name;\n"
			+ "UPDATE t SET b = 2 WHERE a = 1 OR c = 3;";
		// Items sit eight spaces in and AND sits four spaces in. Left operands are padded to the
		// widest one: "salary" gets padding to the 13 characters of "department_id". Each line
		// ends with a space before the newline.
		String expected = "SELECT \n"
			+ "        first_name, \n"
			+ "        last_name, \n"
			+ "        salary \n"
			+ "FROM \n"
			+ "        employees \n"
			+ "WHERE \n"
			+ "        department_id = 10 \n"
			+ "    AND salary        > 1000 \n"
			+ "ORDER BY \n"
			+ "        last_name; \n"
			+ "UPDATE t SET b = 2 WHERE a = 1 OR c = 3;";
		assertEquals(expected, new SQLAnalyze().parse(sql));
	}

	@Test
	void removesBlanksBeforeCommaOnlyOutsideLiteralsAndComments() {
		// Only "a  ," outside quotes loses its blanks. The comment line and both quoted strings
		// keep "  ," and " ,", and the comment line gains a trailing space.
		assertEquals("-- it's a  , b \nselect a, 'c  ,d', \"e ,f\" from t",
			new SQLAnalyze().parse("-- it's a  , b\nselect a  , 'c  ,d', \"e ,f\" from t"));
	}

	@Test
	void formatsScriptWithMoreThanTenThousandKeywords() {
		String stmt = "select a from t where b = 1 and c = 2;\n";
		String out = new SQLAnalyze().parse(stmt.repeat(3000));
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
		// "where" occurrences. 3000 statements with four keywords each make 12000 keywords.
		assertEquals(3000, out.split("where", -1).length - 1);
	}

	@Test
	void formatsStatementAfterStrayParenthesisAndLongScripts() {
		String sql = "SELECT first_name, last_name, salary FROM employees WHERE department_id = 10 AND salary > 1000 ORDER BY last_name;";
		// A leading unmatched ")" is kept on its own line and does not stop the SELECT after it
		// from being formatted.
		assertTrue(new SQLAnalyze().parse(") " + sql).startsWith(") \nSELECT \n        first_name, \n"));
		String out = new SQLAnalyze().parse((sql + "\n").repeat(400));
		// One formatted statement takes 11 lines: SELECT, three columns, FROM, employees, WHERE,
		// two conditions, ORDER BY and last_name. 400 copies give 4400, and split drops the
		// trailing empty piece.
		assertEquals(400 * 11, out.split("\n").length);
	}

	@Test
	void alignsEarlierLinesWithALaterWiderOne() {
		String sql = "SELECT first_name, last_name, salary FROM employees WHERE x = 10 AND department_id > 1000 and salary = 5 ORDER BY last_name;";
		// "x" comes first but is padded to the width of the later "department_id", so the padding
		// is settled after all conditions are seen.
		assertTrue(new SQLAnalyze().parse(sql).contains("WHERE \n"
			+ "        x             = 10 \n"
			+ "    AND department_id > 1000 \n"
			+ "    and salary        = 5 \n"));
	}
}
