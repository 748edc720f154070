package com.norrolix.common.sql.assistant.folding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norrolix.common.sql.assistant.folding.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SQLFoldingTest {

	/**
	 * Returns the text of each folded region, in the order parseSqlForPositions reports them.
	 */
	private static List<String> fold(String sql) {
		List<String> regions = new ArrayList<>();
		for (Position p : SQLFolding.parseSqlForPositions(sql, null, false, null)) {
			regions.add(sql.substring(p.getOffset(), p.getOffset() + p.getLength()));
		}
		return regions;
	}

	@Test
	void foldsProcedureBlocksAndSubquery() {
		String sql = "create or replace procedure p(a int) as\n  x int;\nbegin\n  if a > 1 then\n    for i in 1..a loop\n"
				+ "      x := i;\n    end loop;\n  else\n    x := 0;\n  end if;\nend;\n/\nselect a from t\n where b in (select c\n   from u);\n";
		List<Position> positions = SQLFolding.parseSqlForPositions(sql, null, false, null);
		// An enclosing region comes before the regions inside it. Block regions run through the
		// newline after their terminator, and the subquery region stops before its ")". The query
		// after "/" starts at 158.
		assertEquals(List.of(new Position(0, 156), new Position(57, 94), new Position(75, 47), new Position(158, 50),
				new Position(187, 18)), positions);
		assertEquals("for i in 1..a loop\n      x := i;\n    end loop;\n", sql.substring(75, 75 + 47));
		assertEquals("select c\n   from u", sql.substring(187, 187 + 18));
	}

	@Test
	void foldsHandlersWithListsAndDerivedTables() {
		assertEquals(List.of(
				"begin\n  begin try\n    delete from t;\n  end try\n  begin catch\n    null;\n  end catch;\n  begin\n    x := 1;\n"
						+ "  exception\n    when others then\n      null;\n  end;\nend;\n",
				"begin try\n    delete from t;\n  end try\n  begin catch\n    null;\n  end catch;\n",
				"begin catch\n    null;\n  end catch;\n",
				"begin\n    x := 1;\n  exception\n    when others then\n      null;\n  end;\n",
				"when others then\n      null;\n"),
				fold("begin\n  begin try\n    delete from t;\n  end try\n  begin catch\n    null;\n  end catch;\n  begin\n    x := 1;\n"
						+ "  exception\n    when others then\n      null;\n  end;\nend;\n"));
		assertEquals(List.of("with q as (select a\n  from t)\nselect * from q, (select b\n  from u) d;\n", "select a\n  from t",
				"select b\n  from u"), fold("with q as (select a\n  from t)\nselect * from q, (select b\n  from u) d;\n"));
		assertEquals(List.of("create package body pk as\n  procedure p as\n  begin\n    null;\n  end;\nend;\n",
				"procedure p as\n  begin\n    null;\n  end;\n"),
				fold("create package body pk as\n  procedure p as\n  begin\n    null;\n  end;\nend;\n"));
		// one line: nothing to fold
		assertEquals(List.of(), fold("select a from (select b from u) d;"));
	}

	@Test
	void skipsUnterminatedBlockAndEmptyScript() {
		// the IF lacks its END IF: the block is skipped, the query after it still folds
		assertEquals(List.of("select a\n  from t;\n"), fold("begin\n  if a then\n    null;\nend;\nselect a\n  from t;\n"));
		// An empty script gives no regions rather than failing.
		assertEquals(List.of(), fold(""));
	}
}
