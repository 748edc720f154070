/*
 * Base wizard page whose real contents are built only when the page is first shown. createControl
 * installs an empty grid composite with no margins. The first setVisible(true) hands that
 * composite to lazyCreateControl, and every later showing runs afterCurrentPageShow. When
 * CommonWizardDialog turns a page, it calls beforeNextPageShow or beforePreviousPageShow on the
 * page being left, and that call sets the refresh flag of the neighbour about to appear.
 * setModifyListener lets subclasses send input changes to validatePage.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public abstract class AbstractWizardPage extends WizardPage implements ILazyWizardPage {

	/**
	 * Set once lazyCreateControl has run, so later showings never rebuild the contents.
	 */
	protected boolean created = false;
	/**
	 * True when the page was reached by moving forward and false when it was reached by going
	 * back; afterCurrentPageShow overrides can read it to decide whether to reload.
	 */
	protected boolean needRefresh = true;

	public AbstractWizardPage(String pageName) {
		this(pageName, null);
	}

	public AbstractWizardPage(String pageName, String title) {
		this(pageName, title, null);
	}

	public AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	@Override
    public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setFont(parent.getFont());
		// Goes through super because this class's own setControl throws; the composite becomes the
		// parent later passed to lazyCreateControl.
		super.setControl(composite);
	}
	
	protected boolean isDialogContainer() {
		// True for WizardDialog and its subclasses such as CommonWizardDialog, false for any other
		// container.
		return (getContainer() instanceof WizardDialog);
	}

	@Override
    public void performHelp() {
		// Sends an SWT.Help event to the page's own control, so help listeners registered on that
		// control answer the request.
		getControl().notifyListeners(SWT.Help, new Event());
	}

	/**
	 * 禁止外部调用
	 */
	@Override
    protected void setControl(Control newControl) {
		// Subclasses place their widgets inside the composite from createControl, during
		// lazyCreateControl, rather than supplying a new control.
		throw new UnsupportedOperationException();
	}

	@Override
    public void setVisible(boolean visible) {

		// Builds the contents only on the first showing; hiding the page never triggers creation.
		if (visible && !created) {
			lazyCreateControl((Composite) getControl());
			created = true;
		}
		// Runs on every showing, after creation, so the hook can fill widgets that already exist.
		if (visible) {
			afterCurrentPageShow();
		}
		// The composite is laid out after the visibility change so that widgets added by
		// lazyCreateControl get sized.
		super.setVisible(visible);
		((Composite) getControl()).layout();
	}

	/**
	 * 增加Control的值修改的监听
	 *
	 * 如果Control是Button的CHECK或RADIO样式，则在Selection改变时触发；否则在Modify时触发validatePage方法
	 *
	 * @param c
	 */
	protected void setModifyListener(Control c) {

		// Check and radio buttons raise selection events rather than Modify events, so they get a
		// selection listener; other controls, such as text fields, get a Modify listener.
		if (c instanceof Button && ((c.getStyle() & SWT.CHECK) != 0 || (c.getStyle() & SWT.RADIO) != 0)) {
			((Button) c).addSelectionListener(new SelectionListener() {

				@Override
                public void widgetSelected(SelectionEvent e) {
					validatePage();
				}

				@Override
                public void widgetDefaultSelected(SelectionEvent e) {
					// Pressing Enter on the button validates the same way as a click.
					widgetSelected(e);
				}
			});
		} else {
			ModifyListener modifyListener = new ModifyListener() {

				@Override
                public void modifyText(ModifyEvent event) {
					validatePage();
				}
			};
			// Wrapping the listener in TypedListener lets a typed ModifyListener be attached
			// through the generic addListener, which works for any Control and not only for those
			// that expose addModifyListener.
			TypedListener typedListener = new TypedListener(modifyListener);
			c.addListener(SWT.Modify, typedListener);
		}
	}

	/**
	 * 用于校验控件的值
	 */
	protected void validatePage() {

	}

	@Override
    public boolean beforePreviousPageShow() {

		// Going back marks the page about to reappear as not needing a refresh; for example,
		// moving from page B back to A sets A's flag to false. Returning true lets the turn
		// proceed.
		ILazyWizardPage wizardPage = (ILazyWizardPage) getPreviousPage();
		wizardPage.setNeedRefresh(false);
		return true;
	}

	@Override
    public boolean beforeNextPageShow() {

		// Going forward marks the next page as needing a refresh; for example, moving from A to B
		// sets B's flag to true.
		ILazyWizardPage wizardPage = (ILazyWizardPage) getNextPage();
		wizardPage.setNeedRefresh(true);
		return true;
	}

	/**
	 * 若接下来要显示的页面需要每次显示前执行刷新操作，则在该方法中完成。
	 */
	@Override
    public void afterCurrentPageShow() {

	}

	@Override
    public boolean isNeedRefresh() {

		return needRefresh;
	}

	@Override
    public void setNeedRefresh(boolean needRefresh) {

		this.needRefresh = needRefresh;
	}

}
