/*
 * Drives a paged SQL table viewer against one PostgreSQL session that is opened for the whole
 * class from system properties. A 25-row generated query is read in pages of ten through the
 * viewer's previous and next actions, and the test checks row counts, cell text and which action
 * is enabled at each edge. The session and page size are set before setSql and flipToFirstPage,
 * which loads page one.
 */
package com.norrolix.common.gui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.persistence.session.Session;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Against the PostgreSQL that .ci/run starts (settings norrolix.test.db.*), on the display .ci/run starts. */
class PagedSQLTableViewerTest {

	/**
	 * Shared by every test in the class; connect opens it once and close releases it after the
	 * last test.
	 */
	static Session session;

	@BeforeAll
	static void connect() {
		session = new Session();
		session.setDriverClass("org.postgresql.Driver");
		session.setJdbcURL(System.getProperty("norrolix.test.db.url"));
		session.setUserName(System.getProperty("norrolix.test.db.user"));
		session.setPassword(System.getProperty("norrolix.test.db.password"));
		session.connect();
	}

	@AfterAll
	static void close() {
		session.close();
	}

	@Test
	void pagesThroughTheRowsWithThePreviousAndNextActions() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		PagedSQLTableViewer viewer = new PagedSQLTableViewer(shell);
		// Both actions come from the viewer, and their enabled state is checked below as the
		// viewer pages.
		Action previous = viewer.createPreviousAction(), next = viewer.createNextAction();
		shell.open();
		viewer.setSession(session);
		viewer.setPageSize(10);
		viewer.setSql("select g as id, 'row ' || g as name, null as note from generate_series(1, 25) g order by g;");
		viewer.flipToFirstPage();
		// Page one holds rows 1 to 10, so ten elements; the null "note" column shows as the text
		// "NULL", and there is no previous page yet.
		assertEquals(10, viewer.getElementCount());
		assertEquals("row 1", viewer.getItemText(0, 1));
		assertEquals("NULL", viewer.getItemText(0, 2));
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.run(); // on a worker thread while the display keeps running
		next.run();
		// Two next steps go from page 1 to page 3, which holds only rows 21 to 25: five elements,
		// first row "row 21", and no next page.
		assertEquals(3, viewer.getCurrentPage());
		assertEquals(5, viewer.getElementCount());
		assertEquals("row 21", viewer.getItemText(0, 1));
		assertFalse(next.isEnabled());
		previous.run();
		assertEquals("row 11", viewer.getItemText(0, 1));
		assertTrue(previous.isEnabled() && next.isEnabled());

		// a page past the last row is empty, keeps the columns and offers no next page
		viewer.setSql("select g as id from generate_series(1, 10) g");
		viewer.flipToFirstPage();
		next.run();
		// Ten rows fill page one exactly, so stepping on gives page 2 with no rows, while the
		// single "id" column stays and only previous remains enabled.
		assertEquals(2, viewer.getCurrentPage());
		assertEquals(0, viewer.getElementCount());
		assertEquals(1, viewer.getColumnCount());
		assertFalse(next.isEnabled());
		assertTrue(previous.isEnabled());
		shell.dispose();
	}
}
