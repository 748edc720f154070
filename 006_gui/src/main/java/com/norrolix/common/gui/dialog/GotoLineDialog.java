/*
 * Asks for a target line. parse accepts only whole numbers from 1 to lineCount, the modify
 * listener enables OK only while parse succeeds, and okPressed stores the result in value, which
 * the caller reads with getValue after open() returns.
 */
package com.norrolix.common.gui.dialog;

import com.norrolix.common.i18n.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a 1-based line number between 1 and the line count; OK is enabled only for such a number.
 */
public class GotoLineDialog extends Dialog {

	private final int currentLine;
	private final int lineCount;
	private Text text;
	/**
	 * Stays -1 unless OK is pressed, so a cancelled dialog reports -1.
	 */
	private int value = -1;

	public GotoLineDialog(Shell parent, int currentLine, int lineCount) {
		super(parent);
		this.currentLine = currentLine;
		this.lineCount = lineCount;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getMessage("common.gui.dialog.goto_line_dialog.title"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText(Messages.getMessage("common.gui.dialog.goto_line_dialog.message",
				new Object[] { lineCount }));
		text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The field is prefilled with the current line and fully selected, so typing replaces it.
		text.setText(String.valueOf(currentLine));
		text.selectAll();
		text.addModifyListener(e -> getButton(IDialogConstants.OK_ID).setEnabled(parse() > 0));
		return composite;
	}

	private int parse() {
		try {
			// Spaces around the number are trimmed. With lineCount 40, " 12 " gives 12, while "0",
			// "41" and "abc" all give -1.
			int line = Integer.parseInt(text.getText().trim());
			return line >= 1 && line <= lineCount ? line : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void okPressed() {
		// The text is parsed again at the moment OK is pressed, so value always reflects the final
		// contents of the field.
		value = parse();
		super.okPressed();
	}

	/**
	 * The chosen line (1-based), or -1 when the dialog was not confirmed.
	 */
	public int getValue() {
		return value;
	}
}
