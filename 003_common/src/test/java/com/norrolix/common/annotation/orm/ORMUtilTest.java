/*
 * Exercises ORMUtil's table metadata and row mapping on a live database reached through the
 * norrolix.test.db.* system properties. The first test compares the generated DDL and insert SQL
 * with fixed text. It then creates the table, inserts one encoded row and decodes it back,
 * including the list, array and object fields stored as TEXT. It also checks that a result set
 * with an unmapped column is rejected. The second test checks that SQL NULL lands as null in a
 * wrapper field. Both tests need a reachable database, and the first drops its table before and
 * after.
 */
package com.norrolix.common.annotation.orm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.JdbcUtil;

class ORMUtilTest {

	@Table(comment = "orm test")
	static class OrmProbe {
		/**
		 * aggregateKey 2 places ID after EXTRA (aggregateKey 1), which is why
		 * getAggregateKeyValues yields {extra, 7}.
		 */
		@Column(primaryKey = true, aggregateKey = 2)
		int id;
		/**
		 * The overrides turn this field into TITLE varchar(20) with its own column comment.
		 */
		@Column(name = "title", dtype = "varchar", dprec = 20, comment = "the title")
		String name;
		/**
		 * The camel-case name becomes START_TIME, and Date maps to timestamp.
		 */
		@Column
		Date startTime;
		/**
		 * The list, the array and the plain class Extra all map to TEXT columns.
		 */
		@Column
		List<String> tags;
		@Column
		String[] codes;
		@Column(aggregateKey = 1)
		Extra extra;
	}

	static class Extra {
		String k = "v";
	}

	@Table
	static class NullProbe {
		@Column
		int id;
		@Column
		Long total;
	}

	@Test
	void tableIsCreatedFilledAndReadBackOnTheDatabase() throws Exception {
		TableMetaData tmd = ORMUtil.getTableMetaData(OrmProbe.class);
		String ddl = tmd.ddlCreate();
		// startsWith is used because the DDL goes on past the column comment.
		assertTrue(ddl.startsWith("create table ORM_PROBE(ID int, TITLE varchar(20), START_TIME timestamp, TAGS TEXT, CODES TEXT, EXTRA TEXT);\n"
				+ "ALTER TABLE ORM_PROBE add primary key(ID);\ncomment on table ORM_PROBE is 'orm test';\n"
				+ "comment on column ORM_PROBE.TITLE is 'the title';"), ddl);
		assertEquals("insert into ORM_PROBE(ID, TITLE, START_TIME, TAGS, CODES, EXTRA) values(:ID, :TITLE, :START_TIME, :TAGS, :CODES, :EXTRA)", tmd.sqlInsert());

		OrmProbe row = new OrmProbe();
		row.id = 7;
		row.name = "seven";
		row.startTime = new Timestamp(1700000000000L); // PostgreSQL's driver binds no plain java.util.Date
		row.tags = Arrays.asList("a", "b");
		row.codes = new String[] { "x", "y" };
		row.extra = new Extra();
		assertArrayEquals(new Object[] { row.extra, 7 }, ORMUtil.getAggregateKeyValues(row));
		try (Connection conn = JdbcUtil.getConnection(System.getProperty("norrolix.test.db.url"),
				System.getProperty("norrolix.test.db.user"), System.getProperty("norrolix.test.db.password"))) {
			// Drops with errors ignored, so the test works both with and without a table left from
			// an earlier run.
			JdbcUtil.executeIgnoreError(conn, tmd.ddlDrop());
			JdbcUtil.execute(conn, ddl);
			// PostgreSQL's driver takes ? where DM's takes the :NAME parameters of sqlInsert
			JdbcUtil.execute(conn, tmd.sqlInsert().replaceAll(":\\w+", "?"), ORMUtil.encodeRow(row));
			try (ResultSet rs = JdbcUtil.executeQuery(conn, tmd.sqlSelect())) {
				rs.next();
				OrmProbe back = ORMUtil.decodeRow(OrmProbe.class, rs);
				// Compares milliseconds, so the check does not depend on which Date class
				// decodeRow creates.
				assertEquals(Arrays.asList(7, "seven", row.startTime.getTime(), row.tags, "v"),
						Arrays.asList(back.id, back.name, back.startTime.getTime(), back.tags, back.extra.k));
				// Arrays need assertArrayEquals; assertEquals would compare references.
				assertArrayEquals(row.codes, back.codes);
			}
			// EXTRA_COL matches no field, so decodeRow must throw.
			try (ResultSet rs = JdbcUtil.executeQuery(conn, "select ID, 1 as EXTRA_COL from ORM_PROBE")) {
				rs.next();
				assertThrows(RuntimeException.class, () -> ORMUtil.decodeRow(OrmProbe.class, rs));
			}
			JdbcUtil.execute(conn, tmd.ddlDrop());
		}
		// A class without @Table gives an empty name rather than an exception.
		assertEquals("", ORMUtil.getTableName(String.class));
	}

	@Test
	void sqlNullReadsAsNullIntoAWrapperField() throws Exception {
		try (Connection conn = JdbcUtil.getConnection(System.getProperty("norrolix.test.db.url"),
				System.getProperty("norrolix.test.db.user"), System.getProperty("norrolix.test.db.password"));
				ResultSet rs = JdbcUtil.executeQuery(conn, "select 1 as ID, cast(null as bigint) as TOTAL")) {
			rs.next();
			NullProbe back = ORMUtil.decodeRow(NullProbe.class, rs);
			// The primitive id takes 1, while the Long total stays null instead of 0.
			assertEquals(Arrays.asList(1, null), Arrays.asList(back.id, back.total));
		}
	}
}
