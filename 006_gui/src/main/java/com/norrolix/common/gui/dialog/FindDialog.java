/*
 * Runs a modeless find and replace window over one text viewer's document. createDialogArea builds
 * the fields and seeds the search text from a single-line selection, and buttonPressed sends each
 * button to find, replace or replaceAll. Any BadLocationException from those ends up in the status
 * label. find starts at the edge of the current selection and retries once from the document start
 * or end. replace swaps the selection only when it equals the search text, then calls find, while
 * replaceAll walks forward from offset 0. Every search reads the checkboxes when it runs, so a
 * toggle applies to the next press.
 */
package com.norrolix.common.gui.dialog;

import com.norrolix.common.gui.text.highlight.HighlightTextViewer;
import com.norrolix.common.i18n.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modeless find/replace dialog over a HighlightTextViewer's document. open() blocks until the dialog
 * closes: the Close button returns IDialogConstants.CLOSE_ID, the window close box CANCEL. Searches
 * wrap around the document end.
 */
public class FindDialog extends Dialog {

	/**
	 * These ids sit above CLIENT_ID so buttonPressed can tell them apart from the standard
	 * CLOSE_ID.
	 */
	private static final int FIND_ID = IDialogConstants.CLIENT_ID + 1;
	private static final int REPLACE_ID = IDialogConstants.CLIENT_ID + 2;
	private static final int REPLACE_ALL_ID = IDialogConstants.CLIENT_ID + 3;
	private static final String KEY = "common.gui.dialog.find_dialog.";

	private final HighlightTextViewer viewer;
	private Text findText;
	private Text replaceText;
	private Button caseButton;
	private Button wordButton;
	private Button backwardButton;
	private Label status;

	public FindDialog(Shell parent, HighlightTextViewer viewer) {
		super(parent);
		this.viewer = viewer;
		// MODELESS leaves the viewer usable while the dialog is open, so each search reads the
		// selection again instead of caching it.
		setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getMessage("common.gui.text.highlight.highlight_text_viewer.find"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(Messages.getMessage(KEY + "find"));
		findText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		findText.setLayoutData(new GridData(200, SWT.DEFAULT));
		String selected = viewer.getTextWidget().getSelectionText();
		// The find field is single-line, so a selection that spans lines is not copied into it.
		if (selected.indexOf('\n') < 0) {
			findText.setText(selected);
		}
		new Label(composite, SWT.NONE).setText(Messages.getMessage(KEY + "replace"));
		replaceText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		replaceText.setLayoutData(new GridData(200, SWT.DEFAULT));
		caseButton = createCheck(composite, "casesensitive");
		wordButton = createCheck(composite, "wholeword");
		backwardButton = createCheck(composite, "backward");
		status = new Label(composite, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return composite;
	}

	private Button createCheck(Composite parent, String key) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(Messages.getMessage(KEY + key));
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return button;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Passing true makes Find the default button, so Enter in either field runs a search.
		createButton(parent, FIND_ID, Messages.getMessage(KEY + "find"), true);
		createButton(parent, REPLACE_ID, Messages.getMessage(KEY + "replacefind"), false);
		createButton(parent, REPLACE_ALL_ID, Messages.getMessage(KEY + "replaceall"), false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		try {
			if (buttonId == FIND_ID) {
				find();
			} else if (buttonId == REPLACE_ID) {
				replace();
			} else if (buttonId == REPLACE_ALL_ID) {
				replaceAll();
			} else if (buttonId == IDialogConstants.CLOSE_ID) {
				// The return code is set before close so that open() returns CLOSE_ID here, while
				// the window close box returns CANCEL.
				setReturnCode(IDialogConstants.CLOSE_ID);
				close();
			}
		} catch (BadLocationException e) {
			// Offset errors are shown in the status line rather than thrown out of the dialog.
			status.setText(e.getMessage());
		}
	}

	private IRegion find(IDocument document, int offset, boolean forward) throws BadLocationException {
		// A backward search from a selection at offset 0 asks for offset -1. Returning null here
		// sends find() on to its wrap-around pass instead of handing the adapter an out-of-range
		// offset.
		if (offset < 0 || offset > document.getLength()) {
			return null;
		}
		// The last argument turns regular expressions off, so the search text is matched
		// literally, with the case and whole-word options from the checkboxes.
		return new FindReplaceDocumentAdapter(document).find(offset, findText.getText(), forward,
				caseButton.getSelection(), wordButton.getSelection(), false);
	}

	/**
	 * Selects the next occurrence after (or, searching backward, before) the selection, wrapping
	 * around once; returns false and says so in the status line when there is none.
	 */
	private boolean find() throws BadLocationException {
		IDocument document = viewer.getDocument();
		// An empty search text returns false without changing the status line.
		if (findText.getText().length() == 0) {
			return false;
		}
		boolean forward = !backwardButton.getSelection();
		Point selection = viewer.getSelectedRange();
		// A forward search starts at the end of the selection so the match already selected is
		// skipped, and a backward search starts one character before it. For example, selection
		// (10, 3) starts forward at 13 and backward at 9.
		IRegion region = find(document, forward ? selection.x + selection.y : selection.x - 1, forward);
		if (region == null) {
			// The wrap-around pass restarts from 0 going forward or from the length going
			// backward. It can therefore land on the selected text again when that is the only
			// occurrence.
			region = find(document, forward ? 0 : document.getLength(), forward);
		}
		if (region == null) {
			status.setText(Messages.getMessage(KEY + "notfound"));
			return false;
		}
		status.setText("");
		viewer.setSelectedRange(region.getOffset(), region.getLength());
		viewer.revealRange(region.getOffset(), region.getLength());
		return true;
	}

	/**
	 * Replaces the selection when it is an occurrence, then finds the next one.
	 */
	private void replace() throws BadLocationException {
		Point selection = viewer.getSelectedRange();
		String selected = viewer.getDocument().get(selection.x, selection.y);
		// Only case sensitivity is applied to this check; the whole-word option plays no part in
		// it.
		if (selection.y > 0 && (caseButton.getSelection() ? selected.equals(findText.getText())
				: selected.equalsIgnoreCase(findText.getText()))) {
			// The caret is put just after the inserted text so that the following find continues
			// past it. For example, selection (10, 3) replaced by "abcd" leaves the caret at 14.
			viewer.getTextWidget().replaceTextRange(selection.x, selection.y, replaceText.getText());
			viewer.setSelectedRange(selection.x + replaceText.getText().length(), 0);
		}
		find();
	}

	private void replaceAll() throws BadLocationException {
		IDocument document = viewer.getDocument();
		int count = 0;
		// An empty search text skips the loop, and the status line reports 0.
		IRegion region = findText.getText().length() == 0 ? null : find(document, 0, true);
		while (region != null) {
			document.replace(region.getOffset(), region.getLength(), replaceText.getText());
			count++;
			// The search resumes after the inserted text, so a replacement that contains the
			// search text is not matched again. For example, "a" replaced by "aa" at offset 5
			// resumes at 7.
			region = find(document, region.getOffset() + replaceText.getText().length(), true);
		}
		status.setText(Messages.getMessage(KEY + "replaced", new Object[] { count }));
	}
}
