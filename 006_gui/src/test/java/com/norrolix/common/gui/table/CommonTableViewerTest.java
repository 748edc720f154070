/*
 * Builds `CommonTableViewer` subclasses in a fresh shell for each table type and drives them
 * through the viewer's own API. For NatTable, sorting and editing go through NatTable commands
 * instead of widget events. Rows are `String[]` edited in place, so assertions check both the
 * displayed text and the row arrays. `viewer` stores the new shell in `shell`, which each loop
 * pass and `@AfterEach` dispose. For the tree types, rows are `AbstractTreeNode`s. Cell positions
 * differ by method: `setCellEditor` takes row then column, while `activeCellEditor`,
 * `activeEditor` and `Point`s take column then row.
 */
package com.norrolix.common.gui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.EditCellCommand;
import org.eclipse.nebula.widgets.nattable.sort.command.SortColumnCommand;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** On the display that .ci/run starts (Xvfb). Rows are String[] {name, size}. */
class CommonTableViewerTest {

	/**
	 * Replaced by every call to `viewer` and by the tree test's loop.
	 */
	private Shell shell;

	@AfterEach
	void close() {
		shell.dispose();
	}

	/** A viewer of the given type over String[] rows whose cells are edited in place; 9 is refused. */
	CommonTableViewer viewer(int type, int style) {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		CommonTableViewer viewer = new CommonTableViewer(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | style) {
			public int getTableType() { return type; }
			protected Object getColumnText(Object row, int column) { return ((String[]) row)[column]; }
			protected boolean canModify(Object row, int column) { return true; }
			public boolean isCurCellEditable() { return true; }
			protected void modify(Object row, int column, Object value) {
				((String[]) row)[column] = String.valueOf(value);
				super.modify(row, column, value);
			}
			public TableCellEditorValidator createTableCellEditorValidator() { return new TableCellEditorValidator(this); }
			public String isValid(int row, int column, Object value) { return "9".equals(value) ? "no 9" : null; }
		};
		shell.setSize(400, 300);
		shell.open();
		return viewer;
	}

	@Test
	void everyTableTypeFillsSortsFiltersEditsAddsAndRemoves() {
		// The loop runs over every type constant from `SWT_TABLE` through `NAT_TABLE`.
		for (int type = CommonTableViewer.SWT_TABLE; type <= CommonTableViewer.NAT_TABLE; type++) {
			CommonTableViewer viewer = viewer(type, SWT.NONE);
			String[][] rows = { { "b", "2" }, { "a", "3" }, { "c", "1" } };
			viewer.setElements(new String[] { "name", "size" }, rows);
			assertEquals(3, viewer.getElementCount(), "type " + type);
			// Before sorting, rows show in the order given.
			assertEquals("b", viewer.getItemText(0, 0));

			viewer.setSortable(true);
			if (type == CommonTableViewer.NAT_TABLE) {
				NatTable nat = (NatTable) viewer.getTable();
				nat.doCommand(new SortColumnCommand(nat, 1, false)); // a click on the first header
			}
			else {
				// The column's `Selection` event stands for a header click; after it, "a" comes
				// first.
				viewer.getColumn(0).notifyListeners(SWT.Selection, new Event());
			}
			assertEquals("a", viewer.getItemText(0, 0), "type " + type);

			// The filter "C" matches the row "c".
			viewer.filterElements(rows, "C", null);
			assertEquals(1, viewer.getElementCount());
			assertEquals("c", viewer.getItemText(0, 0));

			viewer.setElements(rows);
			if (type == CommonTableViewer.NAT_TABLE) {
				NatTable nat = (NatTable) viewer.getTable();
				viewer.addDoubleClickListener(e -> {}); // installs the NatTable editing
				// NatTable positions count the header row and column, so position (2, 1) is column
				// 1 of the first data row.
				nat.doCommand(new EditCellCommand(nat, nat.getConfigRegistry(), nat.getCellByPosition(2, 1)));
				nat.getActiveCellEditor().setEditorValue("7");
				nat.commitAndCloseActiveCellEditor();
			}
			else {
				viewer.editCell(0, 1);
				((Text) viewer.getCellEditor(1).getControl()).setText("7");
				// `applyEditorValue` commits the typed "7" through `modify`.
				viewer.getProxy().applyEditorValue();
			}
			assertEquals("7", viewer.getItemText(0, 1), "type " + type);
			assertEquals("7", ((String[]) viewer.getElement(0))[1]);

			String[] added = { "d", "4" };
			// The `Object` cast passes the row as a single element, not as varargs.
			viewer.add((Object) added);
			viewer.remove((Object) rows[0]);
			// One row added and one removed leaves 3, with the new row last.
			assertEquals(3, viewer.getElementCount(), "type " + type);
			assertEquals("d", viewer.getItemText(2, 0));
			shell.dispose();
		}
	}

	@Test
	void removingTheSelectedRowsUnderAViewerFilter() {
		// The filter compares by identity and hides `rows[2]`. The element count covers only
		// visible rows, so removing the selected `rows[1]` leaves 1, and the selection falls to
		// `rows[0]`.
		CommonTableViewer viewer = viewer(CommonTableViewer.SWT_TABLE, SWT.NONE);
		String[][] rows = { { "a", "1" }, { "b", "2" }, { "c", "3" } };
		viewer.setElements(new String[] { "name", "size" }, rows);
		viewer.getProxy().addFilter(new ViewerFilter() {
			public boolean select(Viewer v, Object parent, Object row) { return row != rows[2]; }
		});
		viewer.selectElements(new Object[] { rows[1] });
		viewer.remove((Object) rows[1]);
		assertEquals(1, viewer.getElementCount());
		assertArrayEquals(new Object[] { rows[0] }, viewer.getSelectionElements());
	}

	@Test
	void bothTreeTypesGiveOnlyTheRootRowsAsRootItems() {
		for (int type : new int[] { CommonTableViewer.SWT_TABLE_TREE, CommonTableViewer.GRID_TABLE_TREE }) {
			shell = new Shell(Display.getDefault());
			// Tree rows show their node text. One root with one child, fully expanded, gives 2
			// items but only 1 root item.
			CommonTableViewer viewer = new CommonTableViewer(shell, SWT.BORDER) {
				public int getTableType() { return type; }
				protected Object getColumnText(Object row, int column) { return ((ITreeNode) row).getText(); }
			};
			AbstractTreeNode root = new AbstractTreeNode(null, "root") {
				public String getText() { return "root"; }
			};
			root.addChild(new AbstractTreeNode(root, "child") {
				public String getText() { return "child"; }
			});
			viewer.setElements(new String[] { "name" }, new Object[] { root });
			viewer.expandAll();
			assertEquals(2, viewer.getItems().length, "type " + type);
			assertEquals(1, viewer.getRootItems().length, "type " + type);
			shell.dispose();
		}
	}

	@Test
	void natTableKeepsItsSortOnRefill() {
		// A refill through `filterElements` with an empty filter must keep the ascending sort on
		// the first column, so "a" stays first.
		CommonTableViewer viewer = viewer(CommonTableViewer.NAT_TABLE, SWT.NONE);
		String[][] rows = { { "b", "2" }, { "a", "3" }, { "c", "1" } };
		viewer.setElements(new String[] { "name", "size" }, rows);
		viewer.setSortable(true);
		NatTable nat = (NatTable) viewer.getTable();
		nat.doCommand(new SortColumnCommand(nat, 1, false));
		viewer.filterElements(rows.clone(), "", null); // refills through setElements
		assertEquals("a", viewer.getItemText(0, 0));
	}

	@Test
	void theValidatorRefusesAnEdit() {
		// Typing "9" sets the validator's "no 9" as the editor's error. Enter leaves the editor
		// open, and `applyEditorValue` writes nothing, so the row keeps "1".
		CommonTableViewer viewer = viewer(CommonTableViewer.GRID_TABLE, SWT.NONE);
		String[][] rows = { { "a", "1" } };
		viewer.setElements(new String[] { "name", "size" }, rows);
		viewer.editCell(0, 1);
		TableTextCellEditor editor = (TableTextCellEditor) viewer.getCellEditor(1);
		Text text = (Text) editor.getControl();
		text.setText("9");
		assertEquals("no 9", editor.getErrorMessage());
		text.notifyListeners(SWT.DefaultSelection, new Event()); // Enter keeps the editor open
		assertTrue(editor.isActivated());
		viewer.getProxy().applyEditorValue();
		assertEquals("1", rows[0][1]);
	}

	@Test
	void cellEditorsCheckBoxesPasteRowColoursAndContentEvents() {
		// `SWT.CHECK` gives each row a check box. The listener counts content changes, and
		// `setElements` makes the first one.
		CommonTableViewer viewer = viewer(CommonTableViewer.GRID_TABLE, SWT.CHECK);
		String[][] rows = { { "a", "1" }, { "b", "2" } };
		int[] changes = new int[1];
		viewer.addContentChangedListener(() -> changes[0]++);
		viewer.setElements(new String[] { "name", "size" }, rows);
		assertEquals(1, changes[0]);

		// a click on the check box of row 2 checks it and tells the check-state listeners
		List<Object> checked = new ArrayList<Object>();
		viewer.addCheckStateListener(e -> checked.add(e.getElement()));
		// The click lands 6 px inside column 0 of row 1, halfway down, where the check box is.
		Rectangle cell = ((Grid) viewer.getTable()).getItem(1).getBounds(0);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 6;
		click.y = cell.y + cell.height / 2;
		viewer.getTable().notifyListeners(SWT.MouseDown, click);
		assertTrue(viewer.isChecked(1));
		assertEquals(List.of((Object) rows[1]), checked);

		// button with a colour swatch, link and read-only text over cells
		TableButtonCellEditor button = new TableButtonCellEditor(viewer, SWT.PUSH, "...");
		// Row 0, column 1. `activeEditor(1, 0)` then takes column 1, row 0, and `getTableCell`
		// gives back (1, 0) as column and row.
		viewer.setCellEditor(0, 1, button);
		Button swatch = (Button) button.activeEditor(1, 0);
		swatch.setSize(30, 20);
		button.setColor(swatch, shell.getDisplay().getSystemColor(SWT.COLOR_RED));
		// The pixel at (5, 5) of the swatch image must be pure red.
		assertEquals(new RGB(255, 0, 0), swatch.getImage().getImageData().palette.getRGB(swatch.getImage().getImageData().getPixel(5, 5)));
		assertEquals(new Point(1, 0), new Point(button.getTableCell(swatch).getColumn(), button.getTableCell(swatch).getRow()));
		TableLinkCellEditor link = new TableLinkCellEditor(viewer, SWT.NONE, "<a>open</a>");
		viewer.setCellEditor(1, 1, link);
		assertEquals("<a>open</a>", ((Link) viewer.activeCellEditor(1, 1).getControl(1, 1)).getText());
		// Deactivating the cell removes its link editor.
		viewer.deactiveCellEditor(1, 1);
		assertFalse(link.hasEditor(1, 1));

		// the combo offers its items; a proposal that is not one of them is kept as typed
		TableComboBoxCellEditorExt combo = new TableComboBoxCellEditorExt(viewer, new String[] { "x", "y" }, SWT.NONE);
		combo.getAdapter().getControlContentAdapter().setControlContents(combo.getControl(), "y", 1);
		assertEquals("y", combo.getText());
		combo.getAdapter().getControlContentAdapter().setControlContents(combo.getControl(), "z", 1);
		assertEquals("z", combo.getText());

		// two copied cells pasted on two selected cells of column 1
		viewer.setMultCells(List.of(new String[] { "8" }, new String[] { "9" }),
				List.of(new Point[] { new Point(1, 0) }, new Point[] { new Point(1, 1) }));
		assertArrayEquals(new String[] { "8", "9" }, new String[] { rows[0][1], rows[1][1] });
		assertEquals("9", viewer.getItemText(1, 1));
		// The paste adds two content-changed calls to the one from `setElements`.
		assertEquals(3, changes[0]);

		// NatTable: a read-only text over a cell, and rows coloured by a column's text
		shell.dispose();
		Shell natShell = new Shell(Display.getDefault());
		natShell.setLayout(new FillLayout());
		// A plain NatTable viewer with no style bits and no editing overrides.
		CommonTableViewer nat = new CommonTableViewer(natShell) {
			public int getTableType() { return NAT_TABLE; }
			protected Object getColumnText(Object row, int column) { return ((String[]) row)[column]; }
		};
		nat.setElements(new String[] { "name", "size" }, rows);
		natShell.setSize(400, 300);
		natShell.open();
		TableTextReadonlyCellEditor readonly = new TableTextReadonlyCellEditor(nat, SWT.NONE, "fixed");
		// Row 1, column 0. The next line asks for it as column 0, row 1.
		nat.setCellEditor(1, 0, readonly);
		Text fixed = (Text) nat.activeCellEditor(0, 1).getControl(0, 1);
		assertEquals("fixed", fixed.getText());
		assertEquals(((NatTable) nat.getTable()).getBoundsByPosition(1, 2), fixed.getBounds()); // over row 1, column 0
		assertNotNull(readonly.getTableCell(fixed));
		// After row colouring is enabled with an empty map, `addRowColor` with column 1 registers
		// the label "1=9", the column index and that row's text. The label sits only on row 1's
		// cells: position (1, 2) has it and the first data row at (1, 1) does not. The registry's
		// normal cell style for the label carries the green background.
		nat.enableRowColor(new HashMap<String, RGB>());
		nat.addRowColor(rows[1], 1, new RGB(0, 255, 0));
		NatTable table = (NatTable) nat.getTable();
		assertTrue(table.getConfigLabelsByPosition(1, 2).hasLabel("1=9"));
		assertFalse(table.getConfigLabelsByPosition(1, 1).hasLabel("1=9"));
		assertEquals(new RGB(0, 255, 0), table.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_STYLE,
				DisplayMode.NORMAL, "1=9").getAttributeValue(CellStyleAttributes.BACKGROUND_COLOR).getRGB());
		assertTrue(nat.canRemoveRowColor(rows[1], 1));
		natShell.dispose();
	}
}
