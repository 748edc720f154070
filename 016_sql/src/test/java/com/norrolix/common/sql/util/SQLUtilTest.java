/*
 * Exercises SQLUtil's text helpers without a database: splitting scripts with positions and lexer
 * errors, taking DDL apart, quoting and escaping names, Struct literals, data types and values,
 * and the order of column renames.
 */
package com.norrolix.common.sql.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.util.Pair;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLUtilTest {

	/**
	 * Offsets are checked against the first occurrence of sql, endOffset is exclusive, and lines
	 * count from zero.
	 */
	private static void assertStatement(String script, Pair<String, SqlPosition> found, String sql, int startLine, int endLine) {
		SqlPosition p = found.getValue();
		assertEquals(sql, found.getKey());
		assertEquals(script.indexOf(sql), p.startOffset);
		assertEquals(p.startOffset + sql.length(), p.endOffset);
		assertEquals(startLine, p.startLine);
		assertEquals(endLine, p.endLine);
	}

	@Test
	void splitsScriptIntoBlockAndPlainStatementsWithPositions() {
		String proc = "create or replace procedure p as\nbegin\n  case when 1 = 1 then null; end case;\n  if 1 = 1 then null; end if;\nend;";
		// The / line ends the procedure. A ; inside single or double quotes does not split, and
		// neither the ; nor the trailing comment is part of a statement.
		String script = "-- header\n" + proc + "\n/\nselect 'a;b' from dual; -- c\n  select \"x;\" from dual";
		List<Pair<String, SqlPosition>> sqls = SQLUtil.splitSqlAndPositions(script, null);
		assertEquals(3, sqls.size());
		assertStatement(script, sqls.get(0), proc, 1, 5);
		assertStatement(script, sqls.get(1), "select 'a;b' from dual", 7, 7);
		assertStatement(script, sqls.get(2), "select \"x;\" from dual", 8, 8);
		// The select starts after two spaces at column 2, and endColumn 22 is its last character,
		// 2 + 21 - 1, unlike the exclusive endOffset.
		assertEquals(2, sqls.get(2).getValue().startColumn);
		assertEquals(22, sqls.get(2).getValue().endColumn);
	}

	@Test
	void splitsAtSeparatorLines() {
		String script = "begin\n select 1 from dual;\nend\n$$\n\n$$\nselect 2 from dual\n";
		List<Pair<String, SqlPosition>> sqls = SQLUtil.splitSqlAndPositions(script, "$$");
		assertEquals(2, sqls.size());
		assertStatement(script, sqls.get(0), "begin\n select 1 from dual;\nend", 0, 2);
		assertStatement(script, sqls.get(1), "select 2 from dual", 6, 6);
		// Pieces are trimmed, so only their content is compared.
		assertEquals(List.of("a", "b"), SQLUtil.splitSqls("a\r\n$$\r\nb", "$$").stream().map(String::trim).toList());
	}

	@Test
	void unterminatedStringAndUnbalancedBlockAreParseErrors() {
		List<String> events = new ArrayList<>();
		SQLLexer.SQLLexerListener listener = new SQLLexer.SQLLexerListener() {
			public void sqlStatementFound(String sql, SqlPosition position) { events.add(sql); }
			public void parseError(Exception e) { events.add("error"); }
			public void parseEnd() { events.add("end"); }
		};
		// The Reader overload throws on the open quote after the listener has been given the first
		// statement, then the error, then the end.
		assertThrows(IOException.class, () -> SQLUtil.splitSqls(new StringReader("select 1;\nselect 'x from t;"), "", listener));
		assertEquals(List.of("select 1", "error", "end"), events);
		// The String overload returns an empty list for an unclosed block or comment.
		assertTrue(SQLUtil.splitSqls("begin\n select 1 from dual;\n", null).isEmpty());
		assertTrue(SQLUtil.splitSqls("select 1 /* open", null).isEmpty());
		assertEquals(List.of("select 1", "begin null; end;"), SQLUtil.splitSqls("select 1;begin null; end;", null));
	}

	@Test
	void emptyStatementsAreSkipped() {
		assertEquals(List.of("select 1", "select 2"), SQLUtil.splitSqls(";select 1;;select 2", null));
	}

	@Test
	void takesApartTriggerViewAndTableDdl() {
		String trigger = "CREATE OR REPLACE TRIGGER S1.TRG AFTER INSERT ON S1.T1 REFERENCING NEW AS N FOR EACH ROW WHEN (N.A > 0)\n"
				+ "DECLARE X VARCHAR(10);\nBEGIN\n X := 'a';\nEND;";
		// The condition comes without its brackets, and the body is everything after them, leading
		// newline included.
		assertEquals("N.A > 0", SQLUtil.getTriggerCondition(trigger));
		assertEquals("\nDECLARE X VARCHAR(10);\nBEGIN\n X := 'a';\nEND;", SQLUtil.getObjectBody(trigger, true));
		assertEquals("\n", SQLUtil.getTriggerDeclareClause("CREATE TRIGGER T BEFORE DELETE ON T1 FOR EACH STATEMENT\nBEGIN NULL; END;"));
		String view = "CREATE VIEW S1.V (A, B) AS SELECT CAST(X AS INT), Y FROM T";
		assertEquals("SELECT CAST(X AS INT), Y FROM T", SQLUtil.getViewBody(view));
		// The column body starts at the space before AS and is empty when the view lists no
		// columns.
		assertEquals(" AS SELECT CAST(X AS INT), Y FROM T", SQLUtil.getViewColumnBody(view));
		assertEquals("", SQLUtil.getViewColumnBody("CREATE VIEW V AS SELECT 1"));
		String table = "CREATE TABLE T (A INT) PARTITION BY RANGE (A) (PARTITION P1 VALUES LESS THAN (10)) COMPRESS;";
		// Both clauses are taken without the ; and are empty when absent.
		assertEquals("PARTITION BY RANGE (A) (PARTITION P1 VALUES LESS THAN (10))", SQLUtil.getTablePartition(table));
		assertEquals("COMPRESS", SQLUtil.getTableCompress(table));
		assertEquals("", SQLUtil.getTableCompress("CREATE TABLE T (A INT)"));
		assertEquals(null, SQLUtil.getProcedureBody("CREATE PROCEDURE P AS BEGIN X := 'open; END;"));
	}

	@Test
	void quotesEscapesAndSplitsNames() {
		// Upper-case names stay bare, while others are double-quoted with inner quotes doubled.
		// splitFullName undoes this and keeps a dot that is inside quotes.
		assertEquals("ABC1", SQLUtil.caseSensitiveOfName("ABC1"));
		assertEquals("\"ab\"\"c\"", SQLUtil.caseSensitiveOfName("ab\"c"));
		assertEquals("S1.\"t1\"(\"c\")", SQLUtil.processDatabaseObjectName("S1", "t1", "c", false));
		assertArrayEquals(new String[] { "S", "T.X\"Y" }, SQLUtil.splitFullName("S.\"T.X\"\"Y\""));
		// ! is put before _, % and ! itself.
		assertEquals("A!_B!%!!", SQLUtil.getEscapeName("A_B%!"));
		assertEquals("'it''s'", SQLUtil.addSingleQuoteToName("it's"));
	}

	@Test
	void structLiteralDoublesQuotes() throws Exception {
		// getSQLTypeName answers T, and any other call answers the attributes 1 and it's.
		Struct struct = (Struct) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Struct.class },
				(proxy, method, args) -> method.getName().equals("getSQLTypeName") ? "T" : new Object[] { 1, "it's" });
		assertEquals("T(1,'it''s')", SQLUtil.convertStructTOstr(struct));
	}

	@Test
	void knowsDataTypes() {
		assertEquals("VARCHAR(50 CHAR)", SQLUtil.getRealTypeName("VARCHAR", 50, 7));
		assertEquals("NUMBER(10, 2)", SQLUtil.getRealTypeName("NUMBER", 10, 2));
		assertEquals("INTERVAL DAY(3) TO SECOND(6)", SQLUtil.getRealTypeName("INTERVAL DAY TO SECOND", 3, 6));
		assertTrue(SQLUtil.isNormalDbType("cursor"));
		assertTrue(SQLUtil.classIsType("CREATE TYPE T AS /* c */ OBJECT(A INT)"));
		assertFalse(SQLUtil.classIsType("CREATE TYPE T AS TABLE OF INT"));
		assertTrue(SQLUtil.isValidValue(Types.BOOLEAN, "TRUE"));
		assertFalse(SQLUtil.isValidValue(Types.BOOLEAN, "abc"));
		assertFalse(SQLUtil.isValidValue(Types.SMALLINT, "40000"));
		assertFalse(SQLUtil.isValidValue(Types.TIME, "25:61"));
		// The BFILE value is split at its first colon into directory and file name, each quoted,
		// with the inner quote doubled.
		assertEquals("bfilename('D','a''b:c')", SQLUtil.getStrValue("D:a'b:c", Types.VARCHAR, "BFILE", false));
	}

	@Test
	void ordersColumnRenames() {
		String ab = "ALTER TABLE S.T ALTER COLUMN \"a\" RENAME TO \"b\"";
		String bc = "ALTER TABLE S.T ALTER COLUMN \"b\" RENAME TO \"c\"";
		// The rename into c runs first, which frees b before a is renamed to b.
		assertEquals(List.of(bc, ab), SQLUtil.orderColumnRenameSQL(List.of(ab, bc)));
		String ba = "ALTER TABLE S.T ALTER COLUMN \"b\" RENAME TO \"a\"";
		// A swap keeps the order it was given.
		assertEquals(List.of(ab, ba), SQLUtil.orderColumnRenameSQL(List.of(ab, ba)));
	}
}
