/*
 * Lets wizards and pages reach container buttons, including the extra About button, and register
 * listeners for page turns.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.swt.widgets.Button;

public interface IWizardContainer3 {

	//about按钮ID
	public static final int ABOUT_ID = 22;
	
	public Button getButton(int id);
	
	public void addWizardPageListener(IWizardPageListener listener);
	
	public void removeWizardPageListener(IWizardPageListener listener);
}
