/*
 * A wizard page that also supplies its title for the sidebar.
 */
package com.norrolix.common.swing.wizard.panel;

public interface INavigatorWizardPage extends IWizardPage {
    String getSideBarTitle();
}
