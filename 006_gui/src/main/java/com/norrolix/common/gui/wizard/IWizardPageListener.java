/*
 * Callback told which page is being left on each turn.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;

public interface IWizardPageListener {

	public void gotoPreviousPage(IWizardPage page);
	
	public void gotoNextPage(IWizardPage page);
}
