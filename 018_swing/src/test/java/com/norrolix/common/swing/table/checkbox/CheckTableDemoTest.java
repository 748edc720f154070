/*
 * Runs on the Swing event thread throughout. The first test starts CheckTableDemo through its
 * main, finds its table by window title, checks the first row and ticks a check box through the
 * cell editor. The other tests pair MyCheckBoxTable with a RowNumTable row header and a
 * TableTextButtonCellEditor whose dialog is overridden.
 */
package com.norrolix.common.swing.table.checkbox;

import static com.norrolix.common.swing.Ui.edt;
import static com.norrolix.common.swing.Ui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.swing.editor.TableTextButtonCellEditor;
import com.norrolix.common.swing.table.BaseTable;
import com.norrolix.common.swing.table.row.RowNumTable;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CheckTableDemoTest {

	@Test
	void checkTableDemoRunsAndEditsItsRows() throws Exception {
		// main runs inside edt so the window is built on the event thread; its checked exception
		// is rethrown unchecked because a Runnable cannot throw it.
		edt(() -> {
			try {
				CheckTableDemo.main(new String[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// find polls all showing windows for up to ten seconds, so the demo window may appear
		// after edt returns.
		BaseTable table = find("Check Demo", BaseTable.class, t -> true);
		edt(() -> {
			assertEquals(103, table.getRowCount());
			assertEquals(List.of(1, "A", 3, true), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(0, 3)));
			assertEquals("Name", table.getColumnName(1));
			for (int column = 0; column < 4; column++) {
				// Preparing the renderer for each column of row 1 runs every renderer path without
				// painting.
				table.prepareRenderer(table.getCellRenderer(1, column), 1, column);
			}
			// tick row B's box in the check column
			assertTrue(table.editCellAt(1, 3));
			((JCheckBox) table.getEditorComponent()).doClick(); // the click ends the edit
			assertEquals(true, ((MyObject) table.getElements().get(1)).check);
			// Row 0 was already ticked at the start and must stay ticked.
			assertEquals(true, table.getValueAt(0, 3));
			// Disposing the window keeps it out of later find calls, which search every showing
			// window.
			SwingUtilities.getWindowAncestor(table).dispose();
		});
	}

	@Test
	void rowNumbersAndTextButtonEditor() throws Exception {
		edt(() -> {
			RowNumTable empty = new RowNumTable();
			assertEquals(0, empty.getTable().getColumnCount());
			assertEquals(0, empty.getRowHeader().getModel().getSize());

			MyCheckBoxTable table = new MyCheckBoxTable();
			// The row header is attached before any rows exist, so its count of 2 below shows it
			// follows later additions.
			RowNumTable numbered = new RowNumTable(table);
			table.addElements(new Object[] { new MyObject(false, "x", 1), new MyObject(false, "y", 2) });
			assertEquals(2, numbered.getRowHeader().getModel().getSize());
			// Header entries are 1-based strings: row index 1 shows "2".
			assertEquals("2", numbered.getRowHeader().getModel().getElementAt(1));

			// openDialogBox is overridden so pressing the button fills the editor's text field
			// with no dialog shown.
			table.getColumnModel().getColumn(1).setCellEditor(new TableTextButtonCellEditor(table) {
				@Override
				protected void openDialogBox() {
					text.setText("picked");
				}
			});
			assertTrue(table.editCellAt(1, 1));
			((JButton) ((JPanel) table.getEditorComponent()).getComponent(1)).doClick(); // "..."
			// Stopping the edit writes the field's text back into the element's name.
			table.getCellEditor().stopCellEditing();
			assertEquals("picked", ((MyObject) table.getElements().get(1)).name);
			// Removing an element must shrink the row header as well.
			table.removeElement(table.getElements().get(0));
			assertEquals(1, numbered.getRowHeader().getModel().getSize());
		});
	}

	@Test
	void textButtonEditorEditsAnEmptyCell() throws Exception {
		edt(() -> {
			MyCheckBoxTable table = new MyCheckBoxTable();
			// The name is null; editing and stopping without typing must store an empty string,
			// not null.
			table.addElements(new Object[] { new MyObject(false, null, 1) });
			table.getColumnModel().getColumn(1).setCellEditor(new TableTextButtonCellEditor(table) {
				@Override
				protected void openDialogBox() {
				}
			});
			assertTrue(table.editCellAt(0, 1));
			table.getCellEditor().stopCellEditing();
			assertEquals("", ((MyObject) table.getElements().get(0)).name);
		});
	}
}
