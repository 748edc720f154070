package com.norrolix.common.sql.assistant.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class SQLParseThreadTest {

	/**
	 * Records each callback as a string. The list is copy-on-write because the worker thread
	 * writes it while the test reads it.
	 */
	static class Editor implements SQLParseInfo {
		final List<String> marks = new CopyOnWriteArrayList<>();
		final String sql;
		final int type;
		boolean enable = true;

		Editor(String sql, int type) {
			this.sql = sql;
			this.type = type;
		}

		public String getSql() { return sql; }
		public String getSplit() { return null; }
		public int getType() { return type; }
		public String[] getExcludeReservedWords() { return new String[0]; }
		public boolean isEnable() { return enable; }
		public ClearAllErrorMarksFunc getClearAllErrorMarksFunc() { return () -> marks.add("clear"); }

		public ShowErrorPositionFunc getShowErrorPositionFunc() {
			// With these inputs, type 0 reports through the first argument as
			// positions@offset:line, and type 1 through the second as start-end@line.
			return (e, e2) -> marks.add(e != null ? Arrays.toString(e.position) + "@" + e.startOffset + ":" + e.startLine
					: e2.startOffset + "-" + e2.endOffset + "@" + e2.lineNum);
		}
	}

	/** Queues the editors, then waits for a last one: the worker runs its queue in order. */
	private static void run(SQLParseThread thread, Editor... editors) throws InterruptedException {
		// Valid SQL, so its only mark is "clear"; once it appears, every editor queued earlier has
		// run.
		Editor last = new Editor("select 1", 0);
		for (Editor editor : editors) {
			thread.addTask(editor);
		}
		thread.addTask(last);
		// Polls for at most 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && last.marks.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(List.of("clear"), last.marks);
	}

	@Test
	void marksBadStatementAndClearsWhenFixed() throws InterruptedException {
		Editor editor = new Editor("select a from t;\nselect *\n  frm t;\n", 0);
		run(SQLParseThread.getInstance(), editor);
		assertEquals(List.of("clear", "[1, 2]@17:1"), editor.marks);
		Thread.sleep(600);
		Editor fixed = new Editor("select a from t;\nselect *\n  from t;\n", 0);
		run(SQLParseThread.getInstance(), fixed);
		assertEquals(List.of("clear"), fixed.marks);
	}

	@Test
	void reportsOffsetsDropsRepeatsAndRunsAfterClose() throws InterruptedException {
		Editor editor = new Editor("select * frm t;\nselect * from", 1);
		Editor disabled = new Editor("select * frm t", 1);
		disabled.enable = false;
		SQLParseThread thread = SQLParseThread.getInstance();
		// Queued once here and again in run; the marks below show a single "clear", so the repeat
		// is dropped.
		thread.addTask(editor);
		run(thread, editor, disabled);
		// the error token, then the end of the text after FROM
		assertEquals(List.of("clear", "9-12@0", "25-29@1"), editor.marks);
		// A disabled editor gets no callbacks, not even "clear".
		assertTrue(disabled.marks.isEmpty());

		// After close, the instance taken earlier still accepts and runs tasks.
		SQLParseThread.close();
		Editor afterClose = new Editor("select * frm t", 1);
		run(thread, afterClose);
		assertEquals(List.of("clear", "9-12@0"), afterClose.marks);
	}
}
