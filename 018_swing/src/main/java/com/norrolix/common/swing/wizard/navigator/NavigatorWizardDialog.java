/*
 * Builds the wizard dialog with a header on top, the sidebar-and-content NavigatorWizardPage in
 * the centre and a button row below. About and Help are always shown, and the other four buttons
 * are optional. Each shown button gets a ButtonListener with its own id, and subclasses supply
 * behaviour by overriding the finish, about, help and header icon hooks.
 */
package com.norrolix.common.swing.wizard.navigator;

import com.norrolix.common.swing.dialog.BaseDialog;
import com.norrolix.common.swing.wizard.IWizardDialog;
import com.norrolix.common.swing.wizard.Wizard;
import com.norrolix.common.swing.wizard.panel.ButtonPanel;
import com.norrolix.common.swing.wizard.panel.HeaderPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class NavigatorWizardDialog extends BaseDialog implements IWizardDialog {

    protected HeaderPanel headerPanel = new HeaderPanel();

    protected NavigatorWizard wizard;

    protected ButtonPanel buttonPanel;

    protected NavigatorWizardPage navigatorWizardPage;

    /**
     * 构造向导操作框，默认显示上一步、下一步、取消、完成按钮
     */
    public NavigatorWizardDialog() {
        this(true, true, true, true);
    }

    /**
     * 构造向导操作框
     *
     * @param hasPrevious 是否显示上一步按钮
     * @param hasNext     是否显示下一步按钮
     * @param hasCancel   是否显示取消按钮
     * @param hasFinish   是否显示完成按钮
     */
    public NavigatorWizardDialog(boolean hasPrevious, boolean hasNext, boolean hasCancel, boolean hasFinish) {
        this.buttonPanel = new ButtonPanel(hasPrevious, hasNext, hasCancel, hasFinish, true, true);
        this.wizard = new NavigatorWizard();
        // Created before the listeners below, because each ButtonListener reads this field in its
        // constructor.
        this.navigatorWizardPage = new NavigatorWizardPage(this);

        // getHeaderIcon runs while this constructor is still running, so an override sees subclass
        // fields not yet initialised. The default null leaves the logo without an icon.
        this.headerPanel.getHeaderLogo().setIcon(getHeaderIcon());

        if (hasNext) {
            buttonPanel.getNextButton().addActionListener(new ButtonListener(this, ButtonListener.NEXT));
        }
        if (hasPrevious) {
            buttonPanel.getPreviousButton().addActionListener(new ButtonListener(this, ButtonListener.PREVIOUS));
        }
        if (hasCancel) {
            buttonPanel.getCancelButton().addActionListener(new ButtonListener(this, ButtonListener.CANCEL));
        }
        if (hasFinish) {
            buttonPanel.getFinishButton().addActionListener(new ButtonListener(this, ButtonListener.FINISH));
        }

        // The panel was built with about and help set to true, so these buttons exist even when
        // all four flags are false.
        buttonPanel.getAboutButton().addActionListener(new ButtonListener(this, ButtonListener.ABOUT));
        buttonPanel.getHelpButton().addActionListener(new ButtonListener(this, ButtonListener.HELP));

        this.setLayout(new BorderLayout());
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(navigatorWizardPage, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    protected void helpPressed() {
    }

    protected void aboutPressed() {
    }

    /**
     * Returning false keeps the dialog open when Finish is pressed; an override returns true to
     * let ButtonListener hide it with return code 0.
     */
    protected boolean finishPressed() {
        return false;
    }

    /**
     * 初始化图标
     */
    protected ImageIcon getHeaderIcon() {
        return null;
    }

    /**
     * @return 返回头部面板
     */
    public HeaderPanel getHeaderPanel() {
        return this.headerPanel;
    }

    /**
     * @return 返回按钮面板
     */
    public ButtonPanel getButtonPanel() {
        return this.buttonPanel;
    }

    /**
     * @return 返回向导模型
     */
    public Wizard getWizard() {
        return wizard;
    }
}
