/*
 * Shows cell text in a non-editable Text that fills the cell and is centered;
 * hookSelectionListener adds nothing, so the cell sends no selection events.
 */
package com.norrolix.common.gui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TableTextReadonlyCellEditor extends ReadonlyCellEditor {
	protected TableTextReadonlyCellEditor(CommonTableViewer tableViewer) {
		this(tableViewer, 0);
	}

	public TableTextReadonlyCellEditor(CommonTableViewer tableViewer, int style) {
		this(tableViewer, style, null);
	}

	public TableTextReadonlyCellEditor(CommonTableViewer tableViewer,
			int style, String defaultText) {
		super(tableViewer, style, defaultText);
	}

	protected Control doCreateControl(final ControlEditor tableEditor) {
		tableEditor.grabHorizontal = true;
		tableEditor.grabVertical = true;
		tableEditor.horizontalAlignment = SWT.CENTER;
		tableEditor.verticalAlignment = SWT.CENTER;

		// The Text is made with style 0; the style given to the constructor is not used for it.
		Text text = new Text(this.tableViewer.getTable(), 0);
		text.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		text.setEditable(false);

		return text;
	}

	protected void hookSelectionListener(Control control,
			SelectionListener selectionListener) {
	}

	public void setText(Control control, String text) {
		((Text) control).setText(text);
	}
}
