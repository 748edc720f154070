/*
 * Pins SQLFormatter's exact layout for a SELECT with joins, a sub-select and CASE, and for an
 * INSERT. It also checks that null input gives null.
 */
package com.norrolix.common.sql.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SQLFormatterTest {

	/**
	 * Turns the platform line separator into "\n" so the expected strings hold on any platform.
	 */
	private static String format(String sql) {
		return SQLFormatter.format(sql).replace(System.lineSeparator(), "\n");
	}

	@Test
	void formatsSelectWithJoinsSubSelectAndCase() {
		String sql = "select e.id, d.name, (select count(*) from orders o where o.emp_id = e.id and o.status = 'OPEN') open_orders, "
			+ "case when e.salary > 5000 then 'high' else 'low' end band from emp e inner join dept d on e.dept_id = d.id "
			+ "left join loc l on d.loc_id = l.id where e.active = 1 and d.region = 'EU' order by e.id";
		// Clause keywords are right-aligned to a shared column, and each JOIN's ON gets its own
		// line. Select items after the first break onto new lines, while the sub-select stays
		// inline beside d.name. Every broken line ends with a space.
		assertEquals("    select e.id, \n"
			+ "           d.name, (select count(*) from orders o where o.emp_id = e.id and o.status = 'OPEN') open_orders, \n"
			+ "           case when e.salary > 5000 then 'high' else 'low' end band \n"
			+ "      from emp e \n"
			+ "inner join dept d \n"
			+ "        on e.dept_id = d.id \n"
			+ " left join loc l \n"
			+ "        on d.loc_id = l.id \n"
			+ "     where e.active = 1 \n"
			+ "       and d.region = 'EU' \n"
			+ "  order by e.id", format(sql));
	}

	@Test
	void formatsInsert() {
		String sql = "insert into employees (employee_id, first_name, last_name, email, department_id) "
			+ "values (207, 'Jane', 'Doe', 'jdoe@example.com', 50)";
		// Both the column list and the values list break after each comma, and continuation lines
		// are indented seven spaces.
		assertEquals("insert into employees (employee_id, \n"
			+ "       first_name, \n"
			+ "       last_name, \n"
			+ "       email, \n"
			+ "       department_id) values (207, \n"
			+ "       'Jane', \n"
			+ "       'Doe', \n"
			+ "       'jdoe@example.com', \n"
			+ "       50)", format(sql));
	}

	@Test
	void fallbackFailureReturnsTheInput() {
		// SQLForm and then SQLAnalyze both fail on null; format hands the input back.
		assertNull(SQLFormatter.format(null));
	}
}
