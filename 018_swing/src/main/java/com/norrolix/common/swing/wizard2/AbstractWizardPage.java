/*
 * Base panel for every wizard page: it keeps the owning WizardDialog, applies the shared
 * background and border, and supplies the hooks that CenterPane and ButtonListener call when pages
 * change. Each time the page is shown, it puts its title in the top pane, applies the stored
 * button states and registers its optional global key dispatcher. Going forward, or being removed
 * from the split pane, unregisters the dispatcher. Text fields passed to setModifyListener rerun
 * validatePage on every edit.
 */
package com.norrolix.common.swing.wizard2;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Wizard面板的抽象实现
 *
 * 每一个子页面必须继承本类，不能直接将JPanel传入Wizard类中
 *
 * 系统会在面板显示后调用afterCurrentPageShow，在进入下一页前调用beforeNextPageShow，
 * 如果你需要做一些动作可以从这里面做。
 */
public abstract class AbstractWizardPage extends JPanel implements IWizardPage {
	protected WizardDialog wizardDialog;
	/**
	 * Null means the page does no global key handling; a subclass must assign it before the page
	 * is shown, because it is registered only in afterCurrentPageShow.
	 */
	protected KeyEventDispatcher keyEventDispatcher;

	/**
	 * Constructor .
	 * 
	 * @param wizardDialog
	 *            对应的对话框
	 */
	public AbstractWizardPage(WizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;

		setBackground(Constant.MAIN_BG);
		setBorder(Constant.MAIN_BORDER);
	}

	/** {@inheritDoc} */
	@Override
	public void afterCurrentPageShow() {
		// 设置标题
		wizardDialog.getTopPane().setText(getTitle());
		// 更新按钮
		wizardDialog.getBottomPane().updateButtons();

		if (keyEventDispatcher != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
		}

		revalidate();
	}

	/**
	 * Empty hook that runs after every insert, remove or attribute change in fields wired through
	 * setModifyListener; subclasses override it.
	 */
	protected void validatePage() {
	}

	/** {@inheritDoc} */
	@Override
	public boolean beforeNextPageShow() {
		if (keyEventDispatcher != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		}

		return true;
	}

	/**
	 * The page is taken out of the split pane when it is left in either direction, so its
	 * dispatcher stops receiving keys then.
	 */
	@Override
	public void removeNotify() {
		if (keyEventDispatcher != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		}
		super.removeNotify();
	}

	/**
	 * set modifyListener.
	 * 
	 * @param component
	 *            JTextComponent
	 */
	protected void setModifyListener(JTextComponent component) {
		component.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				validatePage();
			}

			public void removeUpdate(DocumentEvent e) {
				validatePage();
			}

			public void changedUpdate(DocumentEvent e) {
				validatePage();
			}
		});
	}
}
