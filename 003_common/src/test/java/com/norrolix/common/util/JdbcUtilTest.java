/*
 * Runs `JdbcUtil` against a database named by the `norrolix.test.db.*` system properties, using
 * PostgreSQL SQL (bytea, ::time, lo_from_bytea). It writes and reads a temp table, reads one large
 * object as both blob and clob, and checks how errors come back. It then checks type conversion
 * and the type predicates without a database. Finally, it records which setter `setData` calls on
 * a proxy `CallableStatement`.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class JdbcUtilTest {

	@Test
	void rowsLobsAndJsonColumnsComeBackFromTheDatabase() throws Exception {
		Properties props = new Properties();
		props.setProperty("user", System.getProperty("norrolix.test.db.user"));
		props.setProperty("password", System.getProperty("norrolix.test.db.password"));
		try (Connection conn = JdbcUtil.getConnection(System.getProperty("norrolix.test.db.url"), props)) {
			// The temp table lasts only for this connection's session, so nothing remains after
			// the test.
			JdbcUtil.execute(conn, "create temp table jdbc_probe(id int, name varchar(10), data bytea, js text, ts timestamp)");
			// The name is null, the bytes are 0x01 and 0xAB, and the map goes in as JSON text
			// through `setToJson`.
			JdbcUtil.execute(conn, "insert into jdbc_probe values(?, ?, ?, ?, ?)", new Object[] { 1, null, new byte[] { 1, (byte) 0xAB },
					JdbcUtil.setToJson(Map.of("k", Arrays.asList(1, 2))), Timestamp.valueOf("2024-01-02 03:04:05") });
			try (ResultSet rs = JdbcUtil.executeQuery(conn, "select * from jdbc_probe where id = ?", new Object[] { 1 })) {
				assertTrue(rs.next());
				assertArrayEquals(new String[] { "id", "name", "data", "js", "ts" }, JdbcUtil.getResultSetColumns(rs));
				Map<String, String> row = JdbcUtil.getResultSet(rs);
				// Bytes come back as upper-case hex with a "0x" prefix, a timestamp gets ".0", and
				// a null column stays null under its key.
				assertEquals(Arrays.asList("1", null, "0x01AB", "2024-01-02 03:04:05.0"),
						Arrays.asList(row.get("id"), row.get("name"), row.get("data"), row.get("ts")));
				// `hasColumn` matches names with case: "js" is found and "JS" is not.
				assertTrue(row.containsKey("name") && JdbcUtil.hasColumn(rs, "js") && !JdbcUtil.hasColumn(rs, "JS"));
				// JSON numbers read into a plain `Map` come back as `Double` (1.0, 2.0).
				// `getArrayFromJson` with `Integer.class` gives integers.
				assertEquals(Arrays.asList(1.0, 2.0), JdbcUtil.getFromJson(row.get("js"), Map.class).get("k"));
				assertEquals(Arrays.asList(1, 2), JdbcUtil.getArrayFromJson("[1,2]", Integer.class));
			}
			// `setData` must bind a `Time` so that the `::time` cast reads it back as "03:04:05".
			try (PreparedStatement ps = conn.prepareStatement("select ?::time")) {
				JdbcUtil.setData(ps, 1, Time.valueOf("03:04:05"));
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					assertEquals("03:04:05", rs.getString(1));
				}
			}
			// The large object is created and read inside one transaction, which the rollback then
			// discards.
			conn.setAutoCommit(false);
			try (ResultSet rs = JdbcUtil.executeQuery(conn, "select lo_from_bytea(0, convert_to('LOB text', 'UTF8'))")) {
				rs.next();
				assertEquals("LOB text", new String(JdbcUtil.getBlobData(rs.getBlob(1)), "UTF-8"));
				assertEquals("LOB text", JdbcUtil.getClobData(rs.getClob(1)));
			}
			conn.rollback();
			// The failed statement aborts the transaction, so the rollback is needed before the
			// next statement can run.
			JdbcUtil.executeIgnoreError(conn, "select * from no_such_table");
			conn.rollback();
			// Unlike `executeIgnoreError`, `execute` passes the `SQLException` on.
			assertThrows(SQLException.class, () -> JdbcUtil.execute(conn, "select * from no_such_table"));
		}
		// "1" as BIT is true, "no" as BOOLEAN is false, and "7" as BIGINT is a `Long`. "x", which
		// is no integer, is returned as the same string.
		assertEquals(Arrays.asList(true, false, 7L, "x"), Arrays.asList(JdbcUtil.fromString("1", Types.BIT),
				JdbcUtil.fromString("no", Types.BOOLEAN), JdbcUtil.fromString("7", Types.BIGINT), JdbcUtil.fromString("x", Types.INTEGER)));
		assertTrue(JdbcUtil.isNumeric(Types.DECIMAL) && JdbcUtil.isTime(Types.TIMESTAMP) && !JdbcUtil.isTime(Types.VARCHAR));
		assertFalse(JdbcUtil.isNumeric(Types.CLOB));
		// The proxy records each method name and returns null. `setData` with parameter name "t"
		// and a `Time` must call `setTime` and nothing else.
		List<String> calls = new ArrayList<>();
		JdbcUtil.setData((CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CallableStatement.class }, (p, m, a) -> { calls.add(m.getName()); return null; }), "t", Time.valueOf("03:04:05"));
		assertEquals(List.of("setTime"), calls);
	}
}
