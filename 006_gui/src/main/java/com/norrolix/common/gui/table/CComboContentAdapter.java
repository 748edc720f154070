/*
 * Lets JFace field assist work on a CCombo cell editor. Reads come straight from the combo's text
 * and selection, while writes go through the editor's doSetValue, so setCe must be called before
 * any proposal is accepted. The cursor position is kept as an empty selection in the combo.
 */
package com.norrolix.common.gui.table;

import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Content proposals for the {@link CCombo} of a {@link TableComboBoxCellEditorExt}: an accepted
 * proposal becomes the editor's value, also when it is not one of the items.
 */
public class CComboContentAdapter implements IControlContentAdapter {

	private CommonTableViewer tv;

	/**
	 * The cell editor that receives every content write.
	 */
	private TableComboBoxCellEditorExt ce;

	public void setTv(CommonTableViewer tv) {
		this.tv = tv;
	}

	public void setCe(TableComboBoxCellEditorExt ce) {
		this.ce = ce;
	}

	@Override
	public String getControlContents(Control control) {
		return ((CCombo) control).getText();
	}

	@Override
	public void setControlContents(Control control, String contents, int cursorPosition) {
		// The value goes through the editor first; then the caret is placed.
		ce.doSetValue(contents);
		setCursorPosition(control, cursorPosition);
	}

	@Override
	public void insertControlContents(Control control, String contents, int cursorPosition) {
		CCombo combo = (CCombo) control;
		String text = combo.getText();
		Point selection = combo.getSelection();
		// The proposal replaces the current selection. For example, text "abcdef" with selection
		// (2, 4), contents "XY" and cursor 1 gives "abXYef" with the caret at 3.
		setControlContents(control, text.substring(0, selection.x) + contents + text.substring(selection.y),
				selection.x + cursorPosition);
	}

	@Override
	public int getCursorPosition(Control control) {
		return ((CCombo) control).getSelection().x;
	}

	@Override
	public Rectangle getInsertionBounds(Control control) {
		CCombo combo = (CCombo) control;
		GC gc = new GC(combo);
		// Measures the text before the caret using the combo's font, which gives the caret's x
		// offset.
		Point extent = gc.textExtent(combo.getText().substring(0, getCursorPosition(control)));
		// The GC holds a system resource, so it is released right after measuring.
		gc.dispose();
		// Returns a 1-pixel-wide rectangle at the caret, as tall as a text line.
		return new Rectangle(combo.getClientArea().x + extent.x, combo.getClientArea().y, 1, extent.y);
	}

	@Override
	public void setCursorPosition(Control control, int index) {
		((CCombo) control).setSelection(new Point(index, index));
	}
}
