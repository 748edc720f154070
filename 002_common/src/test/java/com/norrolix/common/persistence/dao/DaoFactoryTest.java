/*
 * Integration test against a live PostgreSQL. One Session is connected for all tests, and one DAO
 * is taken from DaoFactory. The table i4_item is recreated before the tests and dropped after
 * them. Tests share the table, so they use distinct ids and ranges: 1 to 4 in the transaction test
 * and 9 in the JDBC test. They rely on transactions, savepoints and rollbacks to keep counts
 * predictable. Other cases use generate_series, so paging, procedure calls, multi-result iteration
 * and lazy result sets need no table rows.
 */
package com.norrolix.common.persistence.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.LazyResultSetProcessor;
import com.norrolix.common.persistence.jdbc.SQLCall;
import com.norrolix.common.persistence.jdbc.SQLInParameter;
import com.norrolix.common.persistence.jdbc.SQLOutParameter;
import com.norrolix.common.persistence.jdbc.SQLQuery;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.transaction.Transaction;
import com.norrolix.common.persistence.transaction.TransactionManager;
import com.norrolix.common.persistence.transaction.TransactionManagerFactory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against the PostgreSQL that .ci/run starts; settings from the norrolix.test.db.* properties.
 */
class DaoFactoryTest {

	/**
	 * These are static so that the connection and DAO opened once are shared by every test.
	 */
	static Session session;
	static IJdbcDao dao;

	@BeforeAll
	static void connect() {
		session = new Session();
		session.setDriverClass("org.postgresql.Driver");
		session.setJdbcURL(System.getProperty("norrolix.test.db.url"));
		session.setUserName(System.getProperty("norrolix.test.db.user"));
		session.setPassword(System.getProperty("norrolix.test.db.password"));
		session.connect();
		dao = DaoFactory.getDao(IJdbcDao.class);
		// Dropping first keeps a table left by an aborted run from breaking the create.
		dao.update("drop table if exists i4_item");
		dao.update("create table i4_item(id int primary key, name varchar(20), price numeric(10,2))");
	}

	@AfterAll
	static void close() {
		dao.update("drop table i4_item");
		session.close();
	}

	static long count(String where) {
		// PostgreSQL's count(*) is bigint, so the first column of the first row arrives as Long.
		return (Long) dao.select("select count(*) from i4_item where " + where).getRows()[0].getValue(0);
	}

	@Test
	void daoWorksInsideTransactionsThatCommitOrRollBack() {
		TransactionManager tm = TransactionManagerFactory.getTransactionManager();
		tm.beginTransaction();
		assertEquals(1, dao.update("insert into i4_item values (1, 'one', 1.5)"));
		// The uncommitted row is already visible inside its own transaction.
		assertEquals(1, count("id = 1"));
		tm.commitTransaction();
		tm.endTransaction();

		tm.beginTransaction();
		dao.update("insert into i4_item values (2, 'two', 2)");
		Transaction tx = tm.getTransactionContext().getTransaction();
		// The savepoint sits between rows 2 and 3, so rolling back to it undoes only row 3.
		Object savepoint = tx.createSavepoint();
		dao.update("insert into i4_item values (3, 'three', 3)");
		// rolling back to a savepoint keeps the transaction, so the rollback below also drops row 2
		tx.rollback(savepoint);
		assertEquals(1, count("id = 2"));
		assertEquals(0, count("id = 3"));
		tm.rollbackTransaction();
		tm.endTransaction();
		// The full rollback removes row 2 as well.
		assertEquals(0, count("id in (2, 3)"));

		// a failing statement rolls its own transaction back
		try {
			// The second insert repeats key 1, committed above, so the call fails. Row 4 from the
			// same call must not survive.
			dao.update(new String[] { "insert into i4_item values (4, 'four', 4)", "insert into i4_item values (1, 'dup', 1)" });
		} catch (DataAccessException expected) {
		}
		assertEquals(0, count("id = 4"));
	}

	@Test
	void computedNumbersKeepTheirFraction() {
		// PostgreSQL numeric division gives 16 decimals here. Comparing to BigDecimal confirms the
		// value is not turned into a double.
		assertEquals(new BigDecimal("3.0433333333333333"), dao.select("select 9.13 / 3").getRows()[0].getValue(0));
	}

	@Test
	void pagedAndLimitedSelects() {
		String sql = "select i from generate_series(1, 10) i order by i";
		// Offset 2 and count 3 over rows 1 to 10 give rows 3, 4 and 5.
		SQLTable page = dao.select(sql, 2, 3);
		assertEquals(3, page.getRows().length);
		assertEquals(3, page.getRows()[0].getValue(0));
		// A single number limits the result to the first 4 rows.
		assertEquals(4, dao.select(sql, 4).getRows().length);
	}

	@Test
	void pagedQueriesFallBackInsideATransaction() {
		String sql = "select i from generate_series(1, 10) i order by i";
		// the paging SQL fails on PostgreSQL; the unpaged retry runs in the same transaction
		assertEquals(3, ((SQLTable) dao.execute(sql, 2, 2)).getRows()[0].getValue(0));
		TransactionManager tm = TransactionManagerFactory.getTransactionManager();
		tm.beginTransaction();
		try {
			// Inside a transaction, PostgreSQL refuses further statements after one fails until a
			// rollback. This asserts that the fallback still returns the two-row page.
			assertEquals(2, dao.select(sql, 2, 2).getRows().length);
		} finally {
			// Rolling back in finally keeps a failed assertion from leaving the transaction open
			// for later tests.
			tm.rollbackTransaction();
			tm.endTransaction();
		}
	}

	@Test
	void callsWithOutParametersAndResultSets() throws Exception {
		// Create-or-replace lets reruns succeed. The procedure sets its OUT b to a times 2.
		dao.update("create or replace procedure i4_double(a int, out b int) as $$ begin b := a * 2; end $$ language plpgsql");
		SQLCall call = new SQLCall(session.getConnection());
		call.addParameter(new SQLInParameter(21));
		// The OUT value is later fetched by the name given here.
		call.addParameter(new SQLOutParameter("b"));
		call.execute("call i4_double(?, ?)");
		// With 21 bound as a, b comes back as 21 times 2, which is 42.
		assertEquals(42, call.getOutValues().get("b"));
		call.close();

		// Calling generate_series(1, 3) yields exactly one item: the three-row result set.
		Iterator<?> it = dao.iteratorCall("{call generate_series(1, 3)}");
		assertTrue(it.hasNext());
		assertEquals(3, ((SQLTable) ((SQLProcedure) it.next()).getResult()).getRows().length);
		assertFalse(it.hasNext());
	}

	@Test
	void callIteratorsGiveEveryResult() {
		// hasNext() may be asked more than once before next()
		Iterator<?> it = dao.iteratorCall("select 1; select 2");
		// Collects the first value of each result set, or null for an item that has no table.
		List<Object> firstValues = new ArrayList<>();
		while (it.hasNext()) {
			// A second hasNext() before next() must not skip or repeat a result.
			it.hasNext();
			SQLTable table = (SQLTable) ((SQLProcedure) it.next()).getResult();
			firstValues.add(table == null ? null : table.getRows()[0].getValue(0));
		}
		// Two statements give two result sets, starting with 1 and 2, and nothing else.
		assertEquals(List.of(1, 2), firstValues);

		// a brace-escaped call, paged, is run as a call
		it = (Iterator<?>) dao.execute("{call generate_series(1, 3)}", 0, 10);
		assertTrue(it.hasNext());
		assertEquals(3, ((SQLTable) ((SQLProcedure) it.next()).getResult()).getRows().length);
	}

	@Test
	void jdbcHelpersOnOneConnection() throws Exception {
		// This JdbcDao works on the session's connection directly, outside DaoFactory.
		JdbcDao jdbc = new JdbcDao();
		jdbc.setConnection(session.getConnection());
		// numeric(10,2) rounds 9.125 to 9.13, which is the value read back below.
		jdbc.update("insert into i4_item values (?, ?, ?)", new Object[] { 9, "nine", new BigDecimal("9.125") });
		// a plain query after a parameterised one on the same connection
		assertEquals("nine", jdbc.select("select name from i4_item where id = ?", new Object[] { 9 }).getRows()[0].getValue(0));
		assertEquals(1, jdbc.select("select name from i4_item where id = 9").getRows().length);
		// SQL that starts with no known keyword is classified by the statement
		assertEquals(0, jdbc.execute(" update i4_item set name = 'x' where id = 0"));

		// paging falls back to the unpaged query off the vendor's database
		assertEquals(2, ((SQLTable) jdbc.execute("select i from generate_series(1, 10) i", 8, 5)).getRows().length);

		SQLResultSet rs = jdbc.select("select id, price from i4_item where id = 9", new LazyResultSetProcessor());
		// A plain column select from one table is updatable, and its unique column is the primary
		// key id.
		assertTrue(rs.isUpdatable());
		assertEquals("[id]", rs.getUnqiueColumNames().toString());
		assertTrue(rs.hasNext());
		assertEquals(new BigDecimal("9.13"), rs.next().getValue(1));
		rs.close();
		// The computed column makes the result not updatable. 9.13 divided by 3 gives the same
		// value as the earlier test.
		rs = jdbc.select("select price / 3 from i4_item where id = 9", new LazyResultSetProcessor());
		assertFalse(rs.isUpdatable());
		assertTrue(rs.hasNext());
		assertEquals(new BigDecimal("3.0433333333333333"), rs.next().getValue(0));
		rs.close();

		SQLQuery query = new SQLQuery(session.getConnection());
		query.setResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE);
		DefaultResultSetProcessor past = new DefaultResultSetProcessor();
		past.setOffset(20);
		// An offset of 20 past 10 rows gives an empty table rather than an error.
		assertEquals(0, query.execute("select i from generate_series(1, 10) i", past).getRows().length);
		DefaultResultSetProcessor rest = new DefaultResultSetProcessor();
		rest.setOffset(7);
		// Offset 7 skips rows 1 to 7, leaving 8, 9 and 10, so the third row holds 10.
		SQLTable table = query.execute("select i from generate_series(1, 10) i", rest);
		assertEquals(3, table.getRows().length);
		assertEquals(10, table.getRows()[2].getValue(0));
		query.close();
	}
}
