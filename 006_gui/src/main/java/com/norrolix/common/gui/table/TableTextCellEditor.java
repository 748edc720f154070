/*
 * Text cell editor that knows its row and column, checks input with the viewer's validator, and
 * keeps the user in the cell while the value is invalid. activate records the row, attaches the
 * validator and a mouse listener on the table, and can seed the text with the key that started the
 * edit. deactivate removes the listener. Arrow keys at the edge of the text, and other traversals,
 * go through traverse, which applies the value and opens the neighbouring cell through editCell.
 * Focus loss, Enter, a click on another cell and traversal are all refused while the value is
 * invalid, and most of them report it through processInvalidValue.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.util.StringUtil;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TableTextCellEditor extends TextCellEditor {

	protected CommonTableViewer commonTableViewer;

	protected TableCellEditorValidator cellEditorValidator;

	protected int columnIndex;

	protected int rowIndex;

	private MouseAdapter tableMouseListener;

	public TableTextCellEditor(CommonTableViewer commonTableViewer,
			int columnIndex) {
		super(commonTableViewer.getTable(), commonTableViewer
				.getTextEditorStyle(columnIndex));
		this.commonTableViewer = commonTableViewer;
		// The viewer may return null here; then activate neither validates nor adds the table
		// mouse listener.
		this.cellEditorValidator = this.commonTableViewer
				.createTableCellEditorValidator();
		this.columnIndex = columnIndex;
	}

	protected Control createControl(Composite parent) {
		Text text = (Text) super.createControl(parent);

		text.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				onTraverse(e);
			}
		});

		// Created here but attached to the table only in activate, and only when a validator
		// exists.
		this.tableMouseListener = new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				onMouseEvent(e);
			}

			@Override
			public void mouseDown(MouseEvent e) {
				onMouseEvent(e);
			}
		};

		return text;
	}

	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		ViewerCell cell = (ViewerCell) activationEvent.getSource();

		// The row is looked up on every activation, because the same editor serves every row of
		// its column.
		this.rowIndex = this.commonTableViewer.indexOf(cell.getElement());

		if (this.cellEditorValidator != null) {
			this.cellEditorValidator.setColumn(this.columnIndex);
			this.cellEditorValidator.setRow(this.rowIndex);
			setValidator(this.cellEditorValidator);
			getControl().getParent()
					.addMouseListener(this.tableMouseListener);
		}

		// The key that started editing replaces the content only if it matches the viewer's
		// pattern, so typing a valid character opens the cell holding just that character.
		String s = String.valueOf(activationEvent.character);
		Matcher matcher = this.commonTableViewer.getEditorValidPattern()
				.matcher(s);

		boolean match = false;

		if (matcher.matches()) {
			doSetValue(s);
			match = true;
		}

		// Cleared before super.activate so that an invalid state left from an earlier edit does
		// not block this one.
		setValueValid(true);
		super.activate(activationEvent);

		// Reports the seeded character as an edit, so validation and listeners see it at once.
		if ((match) && (StringUtil.isNotEmpty(s)))
			editOccured(null);
	}

	public void deactivate() {
		super.deactivate();

		// The control may already be gone by deactivation, and then there is no listener to
		// remove.
		if ((getControl() == null) || (getControl().isDisposed()))
			return;
		getControl().getParent().removeMouseListener(this.tableMouseListener);
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Null becomes "" because TextCellEditor takes only a String value.
	 */
	protected void doSetValue(Object object) {
		Object value = object;
		if (value == null)
			value = "";

		super.doSetValue(value.toString());
	}

	/**
	 * Returning false makes TextCellEditor listen for focus loss itself and call focusLost.
	 */
	protected boolean dependsOnExternalFocusListener() {
		return false;
	}

	/**
	 * While the value is invalid, focus goes back to the text and the edit stays open.
	 */
	protected void focusLost() {
		if (!(isValueValid())) {
			this.text.setFocus();
			return;
		}
		super.focusLost();
	}

	protected void handleDefaultSelection(SelectionEvent event) {
		if (!(isValueValid())) {
			this.text.setFocus();
			return;
		}
		super.handleDefaultSelection(event);
	}

	protected void keyReleaseOccured(KeyEvent keyEvent) {
		// Enter released without the masked modifier bit is refused while the value is invalid;
		// any other key goes to the default handling.
		if ((keyEvent.character == '\r') && ((keyEvent.stateMask & 131072) == 0)
				&& (!(isValueValid()))) {
			this.text.setFocus();
			return;
		}
		super.keyReleaseOccured(keyEvent);
	}

	/**
	 * Handles only button 1 while the editor is active. Clicks outside any cell, or on the cell
	 * being edited, are ignored. A click on another cell while the value is invalid selects the
	 * edited row (or cell, without full selection) again, reports the error and takes the focus
	 * back.
	 */
	protected void onMouseEvent(MouseEvent event) {
		if ((event.button == 1) && (isActivated())) {
			TableCell cell = this.commonTableViewer.getTableCell(event.x,
					event.y);
			if (cell == null)
				return;
			if ((!(isValueValid()))
					&& (!(cell.equals(new TableCell(this.rowIndex,
							this.columnIndex))))) {
				if ((this.commonTableViewer.getStyle() & SWT.FULL_SELECTION) != 0) {
					this.commonTableViewer.setSelection(this.rowIndex);
				} else {
					this.commonTableViewer.setSelection(this.rowIndex,
							this.columnIndex);
				}

				this.commonTableViewer.processInvalidValue(getControl(),
						getErrorMessage());
				this.text.setFocus();
			}
		}
	}

	/**
	 * Left and right arrows leave the cell only when the caret is at the start or end with nothing
	 * selected, so they still move the caret inside the text. The Escape traversal is cancelled,
	 * and everything else goes to traverse.
	 */
	protected void onTraverse(TraverseEvent e) {
		if (e.keyCode == SWT.ARROW_LEFT) {
			if ((this.text.getCaretPosition() == 0)
					&& (this.text.getSelectionCount() == 0))
				traverse(e);
		} else if (e.keyCode == SWT.ARROW_RIGHT) {
			if ((this.text.getCaretPosition() == this.text.getText().length())
					&& (this.text.getSelectionCount() == 0))
				traverse(e);
		} else if (e.detail == SWT.TRAVERSE_ESCAPE) {
			e.doit = false;
		} else {
			traverse(e);
		}
	}

	private void traverse(TraverseEvent e) {
		// Escape may leave even when the value is invalid; any other move is refused with the
		// error reported.
		if ((!(isValueValid())) && (e.detail != SWT.TRAVERSE_ESCAPE)) {
			this.commonTableViewer.processInvalidValue(getControl(),
					getErrorMessage());
			return;
		}

		int row = this.rowIndex;
		int column = this.columnIndex;

		// The four cases move one column forward, one column back, one row down and one row up,
		// clamped to the column and element counts; any other key code leaves the position as it
		// is, so nothing moves.
		switch (e.keyCode) {
		case 16777220:
			if (column < this.commonTableViewer.getColumnCount() - 1) {
				++column;
			}
			break;
		case 16777219:
			if (column > 0) {
				--column;
			}
			break;
		case 16777218:
			if (row < this.commonTableViewer.getElementCount() - 1) {
				++row;
			}
			break;
		case 16777217:
			if (row > 0) {
				--row;
			}
			break;
		}

		// Nothing happens at a table edge, e.g. stepping back from column 0. Otherwise the value
		// is applied before the new cell is selected and opened, so it reaches the model first.
		if ((row != this.rowIndex) || (column != this.columnIndex)) {
			fireApplyEditorValue();
			this.commonTableViewer.setSelection(row, column);
			this.commonTableViewer.editCell(row, column);
		}
	}
}
