/*
 * Exercises BaseTreeTable through a FileTable of Item records, where each Item's parent link
 * places it under a folder. On the event thread it adds a row before setElements, expands and
 * collapses by a synthetic mouse press in the first column, sorts by header clicks, expands all,
 * copies a cell selection to the system clipboard and removes a row. The helpers build mouse
 * events and read header labels.
 */
package com.norrolix.common.swing.table.tree;

import static com.norrolix.common.swing.Ui.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.i18n.Messages;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class BaseTreeTableTest {

	/**
	 * parent is what getParent returns, so a null parent makes a top-level row.
	 */
	record Item(String name, Integer size, Item parent, boolean folder) {
	}

	static class FileTable extends BaseTreeTable {
		public Object[] getColumnHeaders() { return new Object[] { "Name", "Size" }; }
		/**
		 * Column 0 shows the name, any other column the size, which may be null.
		 */
		public Object getColumnText(Object element, int column) { return column == 0 ? ((Item) element).name() : ((Item) element).size(); }
		public int getColumnWidth(int column) { return 100; }
		public boolean isFolder(Object element) { return ((Item) element).folder(); }
		public Object getParent(Object element) { return ((Item) element).parent(); }
	}

	/**
	 * Returns the column-0 values of the visible rows, after preparing every cell's renderer so
	 * rendering runs for each cell.
	 */
	private static List<Object> rows(FileTable table) {
		Object[] names = new Object[table.getRowCount()];
		for (int row = 0; row < names.length; row++) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			}
			names[row] = table.getValueAt(row, 0);
		}
		return Arrays.asList(names);
	}

	private static void press(FileTable table, int row) {
		Rectangle cell = table.getCellRect(row, 0, false);
		// A press 5 px right and 2 px down from the cell's corner lands inside column 0; the test
		// expects such a press to toggle a folder.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 2, 1, false, MouseEvent.BUTTON1));
	}

	private static String clickHeader(FileTable table, int column) {
		Rectangle r = table.getTableHeader().getHeaderRect(column);
		// Sorting is driven by a MOUSE_CLICKED event on the header, after which the new label is
		// read back.
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 2, 1, false, MouseEvent.BUTTON1));
		return header(table, column);
	}

	private static String header(FileTable table, int column) {
		// Row -1 asks the header renderer for the header cell; its label carries the suffix the
		// table adds, such as "Name 1".
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, table.getColumnName(column), false, false, -1, column);
		return ((JLabel) c).getText();
	}

	@Test
	void treeTableSortsExpandsCollapsesAndCopies() throws Exception {
		edt(() -> {
			FileTable table = new FileTable();
			assertEquals(0, table.getRowCount());
			assertNull(table.getSelectElement());
			assertTrue(table.getSelectElements().isEmpty());
			table.addElement(new Item("early", 1, null, false)); // before any setElements
			assertEquals(List.of("early"), rows(table));

			Item b = new Item("b", 5, null, true), a = new Item("a", 9, null, true);
			Item b1 = new Item("b1", null, b, false), a1 = new Item("a1", 1, a, false);
			// setElements drops the early row; children b1 and a1 stay hidden until their folder
			// opens, and the given order b, a is kept.
			table.setElements(new Object[] { b, a, b1, a1 });
			assertEquals(List.of("b", "a"), rows(table));
			// Pressing folder b expands it, listing b1 right under it.
			press(table, 0);
			assertEquals(List.of("b", "b1", "a"), rows(table));
			// The first click on Name sorts ascending, so a comes before b while b keeps its child
			// under it.
			assertEquals("Name 1", clickHeader(table, 0));
			assertEquals(List.of("a", "b", "b1"), rows(table));
			// A second click reverses the order back to b before a.
			clickHeader(table, 0);
			assertEquals(List.of("b", "b1", "a"), rows(table));
			// After Size is clicked the labels read "Size 1" and "Name 2"; ascending size, 5
			// before 9, keeps b ahead of a.
			assertEquals("Size 1", clickHeader(table, 1));
			assertEquals("Name 2", header(table, 0));
			assertEquals(List.of("b", "b1", "a"), rows(table));
			// Pressing b again collapses it.
			press(table, 0);
			assertEquals(List.of("b", "a"), rows(table));
			table.expandAllElements();
			assertEquals(List.of("b", "b1", "a", "a1"), rows(table));

			// copy: tab between cells, line separator between rows, an empty cell for null
			table.setRowSelectionInterval(0, 1);
			// Rows 0 to 1 and both columns are selected, so the copy holds two rows of two cells.
			table.setColumnSelectionInterval(0, 1);
			assertEquals(List.of(b, b1), table.getSelectElements());
			// The copy item is the popup menu's first entry, labelled from the common.swing.copy
			// message.
			JMenuItem copy = (JMenuItem) table.getComponentPopupMenu().getComponent(0);
			assertEquals(Messages.getMessage("common.swing.copy"), copy.getText());
			copy.doClick();
			try {
				Object text = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
				// Row b gives "b", a tab and "5"; row b1 gives "b1", a tab and nothing for its
				// null size.
				assertEquals("b\t5" + System.lineSeparator() + "b1\t", text);
			} catch (Exception e) {
				// Clipboard failures are rethrown unchecked because the lambda is a Runnable.
				throw new AssertionError(e);
			}

			// Only b1 goes; getElements keeps the order given to setElements, without the removed
			// element.
			table.removeElement(b1);
			assertEquals(List.of("b", "a", "a1"), rows(table));
			assertEquals(List.of(b, a, a1), table.getElements());
		});
	}
}
