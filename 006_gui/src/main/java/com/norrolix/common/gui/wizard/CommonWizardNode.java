/*
 * Wizard node for selection pages that holds a wizard supplied at construction or through
 * setWizard. Content counts as created once a wizard is set, dispose passes on to that wizard, and
 * getExtent supplies no size.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

public class CommonWizardNode implements IWizardNode {

	protected IWizard wizard;
	
	public CommonWizardNode() {
		
	}
	
	public CommonWizardNode(IWizard wizard) {
		this.wizard = wizard;
	}
	
	public void setWizard(IWizard wizard) {
		this.wizard = wizard;
	}

	@Override
    public Point getExtent() {
		
		return null;
	}

	@Override
    public IWizard getWizard() {
		
		return wizard;
	}

	@Override
    public boolean isContentCreated() {
		
		if (wizard == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
    public void dispose() {
		
		if (wizard != null) {
			wizard.dispose();
		}
	}

}
