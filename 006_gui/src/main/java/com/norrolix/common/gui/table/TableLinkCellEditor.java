/*
 * Shows an SWT Link in a read-only table cell at its own size, without stretching, placed by
 * getHorizontalAlignment and getVerticalAlignment (both centered by default). Selection listeners
 * are added to the Link, and setText sets the link's text.
 */
package com.norrolix.common.gui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class TableLinkCellEditor extends ReadonlyCellEditor {
	public TableLinkCellEditor(CommonTableViewer tableViewer, int style) {
		this(tableViewer, style, null);
	}

	public TableLinkCellEditor(CommonTableViewer tableViewer, int style,
			String defaultText) {
		super(tableViewer, style, defaultText);
	}

	protected Control doCreateControl(final ControlEditor tableEditor) {
		tableEditor.grabHorizontal = false;
		tableEditor.grabVertical = false;
		tableEditor.horizontalAlignment = this.getHorizontalAlignment();
		tableEditor.verticalAlignment = this.getVerticalAlignment();
		tableEditor.minimumWidth = -1;
		tableEditor.minimumHeight = -1;
		Link link = new Link(this.tableViewer.getTable(), this.style);
		link.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		return link;
	}

	/**
	 * Subclasses override these two methods to align the link another way; they are read each time
	 * a control is made.
	 */
	protected int getHorizontalAlignment() {
		return SWT.CENTER;
	}

	protected int getVerticalAlignment() {
		return SWT.CENTER;
	}

	protected void hookSelectionListener(Control control,
			SelectionListener selectionListener) {
		((Link) control).addSelectionListener(selectionListener);
	}

	public void setText(Control control, String text) {
		((Link) control).setText(text);
	}

	public Link getLink(int column, int row) {
		return ((Link) getControl(column, row));
	}
}
