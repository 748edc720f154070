/*
 * Turns a click on one wizard dialog button into its action, with the button fixed by the id given
 * at construction. Next and Previous first ask the current page whether it may be left, then let
 * the NavigatorWizard move its index and refresh the shared NavigatorWizardPage. Finish and Cancel
 * hide the dialog with return code 0 or 2, and About and Help call the dialog's hooks.
 */
package com.norrolix.common.swing.wizard.navigator;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.swing.dialog.SimpleMessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {

    private final NavigatorWizardPage panel;

    private final NavigatorWizardDialog wizardDialog;

    public final static int NEXT = 0;
    public final static int PREVIOUS = 1;
    public final static int FINISH = 2;
    public final static int CANCEL = 3;
    public final static int ABOUT = 4;
    public final static int HELP = 5;

    private final int id;

    /**
     * Standard constructor
     *
     * @param wizardDialog 对话框
     * @param id           button id
     */
    public ButtonListener(NavigatorWizardDialog wizardDialog, int id) {
        this.id = id;
        // Read once here, so the dialog must have created its NavigatorWizardPage before any
        // listener is built.
        this.panel = wizardDialog.navigatorWizardPage;
        this.wizardDialog = wizardDialog;
    }

    /**
     * @param evt <code>ActionEvent</code>
     */
    public void actionPerformed(ActionEvent evt) {
        // Requires the dialog's wizard to be a NavigatorWizard; any other Wizard makes this cast
        // throw ClassCastException.
        NavigatorWizard wizard = (NavigatorWizard) this.wizardDialog.getWizard();
        // An id outside 0 to 5 matches no case, and the click does nothing.
        switch (id) {
            case NEXT:
                if (wizard.getCurrentPage().beforeNextPageShow()) {
                    wizard.updatePage(panel, true);
                }
                break;
            case PREVIOUS:
                if (wizard.getCurrentPage().beforePreviousPageShow()) {
                    wizard.updatePage(panel, false);
                }
                break;
            case FINISH:
                if (wizardDialog.finishPressed()) {
                    wizardDialog.setVisible(false);
                    wizardDialog.setReturnCode(0);
                }
                break;
            case CANCEL:
                boolean option = SimpleMessageDialog.openConfirm(this.wizardDialog, Messages.getMessage("common.swing.sureToExit"));
                if (option) {
                    this.wizardDialog.setVisible(false);
                    this.wizardDialog.setReturnCode(2);
                }
                break;
            case ABOUT:
                this.wizardDialog.aboutPressed();
                break;
            case HELP:
                this.wizardDialog.helpPressed();
                break;
        }
    }
}
