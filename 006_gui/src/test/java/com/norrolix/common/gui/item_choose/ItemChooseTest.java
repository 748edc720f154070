/*
 * Tests the list and table item choosers: moving items from the left side to the right and back,
 * and reordering items within the right side with the up arrow. Each arrow button is located by
 * its style bits, and the tests check the resulting order on both sides.
 */
package com.norrolix.common.gui.item_choose;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** On the display that .ci/run starts (Xvfb); the arrow buttons are pressed by sending them Selection. */
class ItemChooseTest {

	/**
	 * A new shell per test instance, disposed after each test.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void close() {
		shell.dispose();
	}

	/** The arrow button pointing this way (SWT.LEFT, RIGHT, UP, DOWN). */
	static Button arrow(Composite parent, int direction) {
		// Breadth-first search: children of every composite are appended to the list while it is
		// walked, so nested arrows are reached after the top-level controls; the copy is needed
		// because List.of returns an immutable list.
		List<Control> controls = new ArrayList<Control>(List.of(parent.getChildren()));
		for (int i = 0; i < controls.size(); i++) {
			Control control = controls.get(i);
			// Both the ARROW bit and the direction bit must be set; the first match in
			// breadth-first order is returned.
			if (control instanceof Button && (control.getStyle() & SWT.ARROW) != 0 && (control.getStyle() & direction) != 0) {
				return (Button) control;
			}
			if (control instanceof Composite) {
				controls.addAll(List.of(((Composite) control).getChildren()));
			}
		}
		throw new AssertionError("no arrow " + direction);
	}

	@Test
	void itemsMoveBetweenTheListsAndUpAndDown() {
		shell.setLayout(new FillLayout());
		ItemChooseComposite chooser = new ItemChooseComposite(shell, SWT.NONE);
		// true addresses the left list, as getItems(true) below shows the items not yet moved.
		chooser.setItems(new String[] { "a", "b", "c" }, true);
		arrow(chooser, SWT.RIGHT).notifyListeners(SWT.Selection, null); // "a" is selected
		arrow(chooser, SWT.RIGHT).notifyListeners(SWT.Selection, null); // then "b"
		assertArrayEquals(new String[] { "c" }, chooser.getItems(true));
		assertArrayEquals(new String[] { "a", "b" }, chooser.getItems(false));
		arrow(chooser, SWT.UP).notifyListeners(SWT.Selection, null); // "b" is selected on the right
		assertArrayEquals(new String[] { "b", "a" }, chooser.getItems(false));
		// The moved "b" is appended after "c" on the left rather than returning to its first
		// position.
		arrow(chooser, SWT.LEFT).notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] { "c", "b" }, chooser.getItems(true));
	}

	@Test
	void rowsMoveBetweenTheTables() {
		shell.setLayout(new FillLayout());
		// The anonymous subclass supplies a plain ItemChooseTableViewer for both sides.
		ItemChooseTableComposite chooser = new ItemChooseTableComposite(shell, SWT.NONE) {
			protected ItemChooseTableViewer initLeftTableViewer(Composite parent) { return new ItemChooseTableViewer(parent); }
			protected ItemChooseTableViewer initRightTableViewer(Composite parent) { return new ItemChooseTableViewer(parent); }
		};
		String[] columns = { "name" };
		chooser.setElements(columns, new Object[] { "a", "b", "c" }, true);
		// The right table starts with no elements.
		chooser.setElements(columns, null, false);
		chooser.getTableViewer(true).selectElements(new Object[] { "a", "c" });
		// Both selected rows move together and keep their relative order "a", "c".
		arrow(chooser, SWT.RIGHT).notifyListeners(SWT.Selection, null);
		assertArrayEquals(new Object[] { "b" }, chooser.getElements(true));
		assertArrayEquals(new Object[] { "a", "c" }, chooser.getElements(false));
		chooser.getTableViewer(false).selectElement("c");
		arrow(chooser, SWT.UP).notifyListeners(SWT.Selection, null);
		assertArrayEquals(new Object[] { "c", "a" }, chooser.getElements(false));
		// "c" goes back to the left and is appended after "b".
		arrow(chooser, SWT.LEFT).notifyListeners(SWT.Selection, null);
		assertArrayEquals(new Object[] { "b", "c" }, chooser.getElements(true));
	}
}
