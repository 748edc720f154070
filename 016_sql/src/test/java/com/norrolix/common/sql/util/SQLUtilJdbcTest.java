/*
 * Runs SQLUtil against a live JDBC database named by system properties. getStrValue turns values
 * read from a result set into SQL literals, and getSqlType classifies a statement by its text, or,
 * when the text leaves it unknown and a connection is given, by the getSqlType of the statement
 * that connection returns.
 */
package com.norrolix.common.sql.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLUtilJdbcTest {

	/**
	 * URL, user and password come from the norrolix.test.db.* system properties.
	 */
	private static Connection connect() throws Exception {
		return DriverManager.getConnection(System.getProperty("norrolix.test.db.url"),
				System.getProperty("norrolix.test.db.user"), System.getProperty("norrolix.test.db.password"));
	}

	@Test
	void rendersJdbcValuesAsLiterals() throws Exception {
		List<String> literals = new ArrayList<>();
		try (Connection conn = connect(); ResultSet rs = conn.createStatement().executeQuery(
				"select date '2024-01-02', 'it''s'::varchar, '\\x0aff'::bytea, null::int")) {
			ResultSetMetaData md = rs.getMetaData();
			rs.next();
			for (int i = 1; i <= 4; i++) {
				literals.add(SQLUtil.getStrValue(rs.getObject(i), md.getColumnType(i), md.getColumnTypeName(i), true));
			}
		}
		// Dates and text are quoted with inner quotes doubled, bytes become 0x plus upper-case
		// hex, and null is written bare.
		assertEquals(List.of("'2024-01-02'", "'it''s'", "0x0AFF", "null"), literals);
	}

	/** a driver statement that tells its statement type, as the vendor driver's does */
	public interface TypedStatement extends PreparedStatement {
		Integer getSqlType();
	}

	@Test
	void classifiesStatements() throws Exception {
		assertEquals(SQLUtil.SQL_TYPE_QUERY, SQLUtil.getSqlType(" /* c */ SELECT 1", null));
		assertEquals(SQLUtil.SQL_TYPE_UPDATE, SQLUtil.getSqlType("insert into t values(1)", null));
		assertEquals(SQLUtil.SQL_TYPE_CALL, SQLUtil.getSqlType("call p()", null));
		// With no connection, text that is not recognised gives SQL_TYPE_ANY.
		assertEquals(SQLUtil.SQL_TYPE_ANY, SQLUtil.getSqlType("values (1)", null));
		List<String> closed = new ArrayList<>();
		// This statement answers getSqlType with QUERY and records the name of every other call,
		// returning null.
		TypedStatement ps = (TypedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TypedStatement.class },
				(p, m, a) -> {
					if (m.getName().equals("getSqlType")) return SQLUtil.SQL_TYPE_QUERY;
					closed.add(m.getName());
					return null;
				});
		// Every method of this connection returns ps, so any statement SQLUtil asks for is the
		// proxy.
		Connection vendor = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> ps);
		assertEquals(SQLUtil.SQL_TYPE_QUERY, SQLUtil.getSqlType("values (1)", vendor));
		// Besides getSqlType, close is the only call made on the statement.
		assertEquals(List.of("close"), closed);
		// a driver without getSqlType leaves the type unknown
		try (Connection conn = connect()) {
			assertEquals(SQLUtil.SQL_TYPE_ANY, SQLUtil.getSqlType("values (1)", conn));
		}
	}
}
