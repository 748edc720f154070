package com.norrolix.common.swing.wizard.panel;

import com.norrolix.common.swing.wizard.IWizardDialog;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * <p><code>CommonWizardPage</code>是向导中单个页面的抽象，用户输入和获取向导中的所有数据都由其实现类来完成。
 * 在定义具体的向导页时，用户应该从这个类派生。
 *
 */
public abstract class CommonWizardPage extends JPanel implements IWizardPage {
    /**
     * Pages need the dialog to reach its header and button panels when shown.
     */
    protected IWizardDialog wizardDialog;
    protected KeyEventDispatcher keyEventDispatcher;


    /**
     * @param wizardDialog 对应的向导对话框
     */
    public CommonWizardPage(IWizardDialog wizardDialog) {
        this.wizardDialog = wizardDialog;
    }

    /**
     * 移动到这页时，进行数据初始化
     */
    public void afterCurrentPageShow() {
        // Sets the header title and refreshes buttons each time the page becomes current.
        JLabel headerLabel = this.wizardDialog.getHeaderPanel().getHeaderLabel();
        if (headerLabel != null) {
            headerLabel.setText(this.getTitle());
        }
        wizardDialog.getButtonPanel().updateButtons();
        // The dispatcher is only active while this page is shown; it is added here and removed
        // when the page is left (see removeNotify).
        if (this.keyEventDispatcher != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyEventDispatcher);
        }
    }

    // invoked when contents changes
    protected void validatePage() {
    }

    /**
     * 判断是否可以离开本页，可以在这里保存数据
     */
    public boolean beforeNextPageShow() {
        // Leaving forward unregisters the dispatcher here already; removeNotify does it again,
        // harmlessly, when the page is taken out of the dialog.
        if (this.keyEventDispatcher != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyEventDispatcher);
        }
        return true;
    }

    /**
     * The page is taken out of the dialog when it is left in either direction or the wizard
     * closes, so its dispatcher stops receiving keys then.
     */
    @Override
    public void removeNotify() {
        if (this.keyEventDispatcher != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyEventDispatcher);
        }
        super.removeNotify();
    }

    /**
     * Set the listener to modify listener of the text box.
     *
     * @param component the text component
     */
    protected void setModifyListener(JTextComponent component) {
        // Every insert, removal or attribute change in the text reruns validatePage.
        component.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent evt) {
                validatePage();
            }

            public void removeUpdate(DocumentEvent evt) {
                validatePage();
            }

            public void changedUpdate(DocumentEvent evt) {
                validatePage();
            }
        });
    }
}
