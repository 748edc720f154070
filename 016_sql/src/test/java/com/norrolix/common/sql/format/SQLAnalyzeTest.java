package com.norrolix.common.sql.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SQLAnalyzeTest {

	@Test
	void formatsLongStatementByClauseAndKeepsShortOneOnItsLine() {
		String sql = "SELECT first_name, last_name, salary FROM employees WHERE department_id = 10 AND salary > 1000 ORDER BY last_name;\n"
			+ "UPDATE t SET b = 2 WHERE a = 1 OR c = 3;";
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
	void formatsScriptWithMoreThanTenThousandKeywords() {
		String stmt = "select a from t where b = 1 and c = 2;\n";
		String out = new SQLAnalyze().parse(stmt.repeat(3000));
		assertEquals(3000, out.split("where", -1).length - 1);
	}
}
