/*
 * One ActionListener type serves all four wizard buttons. The id given at construction chooses
 * whether a click finishes, cancels, or moves one page through the dialog's Wizard.
 */
package com.norrolix.common.swing.wizard2;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.swing.dialog.SimpleMessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonListener implements ActionListener {
	private final WizardDialog wizardDialog;

	public static final int FINISH = 0;
	public static final int CANCEL = 1;
	public static final int NEXT = 2;
	public static final int PREVIOUS = 3;

	private final int id;

	public ButtonListener(WizardDialog wizardDialog, int id) {
		this.id = id;
		this.wizardDialog = wizardDialog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Wizard wizard = wizardDialog.getWizard();
		switch (id) {
		case FINISH:
			// Finishing ends the process with status 0, but only when the dialog's finishPressed
			// hook returns true.
			if (wizardDialog.finishPressed()) {
				wizardDialog.setVisible(false);
				System.exit(0);
			}
			break;
		case CANCEL:
			boolean option = SimpleMessageDialog.openConfirm(wizardDialog,
					Messages.getMessage("common.swing.sureToExit"));
			if (option) {
				wizardDialog.setVisible(false);
				// The exit status is this constant's value, 1, so a cancelled run ends with a
				// different code from a finished one.
				System.exit(CANCEL);
			}
			break;
		case NEXT:
			// The dialog stays disabled while the page hook and the page switch run, which blocks
			// further clicks until both return.
			wizardDialog.setEnabled(false);
			if (wizard.getCurrentPage().beforeNextPageShow()) {
				wizard.updatePage(wizardDialog, true);
			}
			wizardDialog.setEnabled(true);
			break;
		case PREVIOUS:
			wizardDialog.setEnabled(false);
			if (wizard.getCurrentPage().beforePreviousPageShow()) {
				wizard.updatePage(wizardDialog, false);
			}
			wizardDialog.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
