package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SQLFormTest {

	@Test
	void formatsSelectWithJoinAndSubSelect() {
		String sql = "select e.id, e.name, (select max(o.total) from orders o where o.emp_id = e.id and o.status = 'OPEN') top_order "
			+ "from emp e join dept d on e.dept_id = d.id where d.region = 'EU' order by e.id";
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
}
