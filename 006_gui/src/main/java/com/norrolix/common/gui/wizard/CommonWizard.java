/*
 * Wizard whose Finish button navigates instead of closing. performFinish always returns false; it
 * moves to the next page when canContinue or canFinish is set and otherwise moves back, through
 * CommonWizardDialog or CommonWizardDialogForm. Cancel is refused while the container's Cancel
 * button is disabled. Otherwise it asks for confirmation unless confirmation was switched off.
 * CommonWizardDialog reads the about flag when it builds its button bar.
 */
package com.norrolix.common.gui.wizard;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.form.CommonWizardDialogForm;
import com.norrolix.common.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Button;

public class CommonWizard extends Wizard {

	private boolean canFinish = false;
	private boolean canContinue = false;
	private boolean isAboutAvailable = false;
	// 默认关闭向导时进行提示
	private boolean confirmWhenClose = true;
	
	public boolean isAboutAvailable() {
		return isAboutAvailable;
	}

	public void setAboutAvailable(boolean aboutAvailable) {
		isAboutAvailable = aboutAvailable;
	}
	
	public void setConfirmWhenClose(boolean confirmWhenClose) {
		this.confirmWhenClose = confirmWhenClose;
	}

	@Override
    public boolean performCancel() {
		// The container must implement IWizardContainer3, as CommonWizardDialog does; otherwise
		// this cast fails.
		IWizardContainer3 wizardContainer = (IWizardContainer3) getContainer();
		Button cancelButton = wizardContainer.getButton(IDialogConstants.CANCEL_ID);
		// A disabled Cancel button vetoes closing.
		if (!cancelButton.isEnabled()) {
			return false;
		}
		if (!confirmWhenClose) {
			return true;
		}
		return SimpleMessageDialog.openConfirm(getShell(), Messages.getMessage("common.gui.wizard.common_wizard.exitconfirm"));
	}

	@Override
    public boolean performFinish() {
		IWizardContainer wizardContainer = getContainer();
		// Both flags default to false, so unless one of them is set, Finish goes back one page.
		if (canContinue || canFinish) {
			if (wizardContainer instanceof CommonWizardDialog) {
				((CommonWizardDialog) getContainer()).nextPressed();
			} else if (wizardContainer instanceof CommonWizardDialogForm) {
				((CommonWizardDialogForm) getContainer()).nextPressed();
			}
		} else {
			if (wizardContainer instanceof CommonWizardDialog) {
				((CommonWizardDialog) getContainer()).backPressed();
			} else if (wizardContainer instanceof CommonWizardDialogForm) {
				((CommonWizardDialogForm) getContainer()).backPressed();
			}
		}
		// Returning false keeps the wizard open after the navigation.
		return false;
	}

	public boolean canFinish() {
		return canFinish;
	}

	public void setCanFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}

	public boolean canContinue() {
		return canContinue;
	}

	public void setCanContinue(boolean canContinue) {
		this.canContinue = canContinue;
	}
	
}
