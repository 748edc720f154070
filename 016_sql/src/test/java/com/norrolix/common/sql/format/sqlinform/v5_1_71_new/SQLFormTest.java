/*
 * Checks this package's SQLForm, whose options are public fields: the layout of a select with a
 * join and a sub-select, bracket removal, host-variable replacement, indent marks, a 300-column
 * list, and whether an instance that has formatted one statement formats the next like a fresh
 * one.
 */
package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SQLFormTest {

	@Test
	void formatsSelectWithJoinAndSubSelect() {
		String sql = "select e.id, e.name, (select max(o.total) from orders o where o.emp_id = e.id and o.status = 'OPEN') top_order "
			+ "from emp e join dept d on e.dept_id = d.id where d.region = 'EU' order by e.id";
		// Continuation lines are indented nine spaces, and the = of the on and where conditions
		// line up.
		assertEquals("select e.id,\n"
			+ "         e.name,(select max(o.total)\n"
			+ "         from orders o\n"
			+ "         where o.emp_id = e.id and o.status = 'OPEN') top_order\n"
			+ "from emp e\n"
			+ "join dept d\n"
			+ "on e.dept_id   = d.id\n"
			+ "where d.region = 'EU'\n"
			+ "order by e.id", new SQLForm().formatSQLAsString(sql).replace(System.lineSeparator(), "\n"));
	}

	@Test
	void bracketRemovalHostVariablesAndIndentMarksKeepTheCode() {
		SQLForm form = new SQLForm();
		form.removeBrackets = true;
		assertEquals("select a from(select a from t) where a = 1", form.formatSQLAsString("select a from (select a from t) where a = 1"));
		form = new SQLForm();
		form.replaceHostVariable = true;
		assertEquals("begin\n  x := ? + 1;\nend;", form.formatSQLAsString("begin x := :a + 1; end;").replace(System.lineSeparator(), "\n"));
		form = new SQLForm();
		form.showIndent = true;
		// With showIndent the nested if line starts with a | mark.
		assertTrue(form.formatSQLAsString("begin if a = 1 then x := 1; end if; end;").contains("\n| if a = 1 then"));
		StringBuilder columns = new StringBuilder("select c1");
		for (int i = 2; i <= 300; i++) {
			columns.append(", c").append(i);
		}
		// c1 stays on the select line, c2 to c300 take 299 lines and from t one more, which makes
		// 301.
		assertEquals(301, form.formatSQLAsString(columns.append(" from t").toString()).split(System.lineSeparator()).length);
	}

	@Test
	void secondStatementIsAlignedOnItsOwn() {
		String sql = "select e.id, e.name from emp e join dept d on e.x = d.id where d.r = 'EU' and d.q = 1 order by e.id";
		SQLForm form = new SQLForm();
		// Formatting a statement with a long join column first must not change the layout of the
		// next call.
		form.formatSQLAsString("select e.id, e.name from emp e join dept d on e.dept_identifier_long = d.id where d.region = 'EU' order by e.id");
		assertEquals(new SQLForm().formatSQLAsString(sql), form.formatSQLAsString(sql));
	}
}
