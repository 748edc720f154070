/*
 * Selection-page counterpart of the lazy wizard page. createControl installs an empty grid
 * composite with no margins, and lazyCreateControl fills it on the first showing. setVisible calls
 * afterCurrentPageShow on every visibility change, and the before-turn hooks set the refresh flag
 * of the neighbouring page. Unlike AbstractWizardPage, setModifyListener listens only for Modify
 * events and never for button selection.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public abstract class AbstractWizardSelectionPage extends WizardSelectionPage implements ILazyWizardPage {

	private boolean created = false;
	private boolean needRefresh = true;

	public AbstractWizardSelectionPage(String pageName) {

		super(pageName);
	}

	@Override
    public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setFont(parent.getFont());
		// Uses super because the overriding setControl throws.
		super.setControl(composite);
	}
	
	protected boolean isDialogContainer() {
		
		return (getContainer() instanceof WizardDialog);
	}
	
	@Override
    public void performHelp() {
		
		getControl().notifyListeners(SWT.Help, new Event());
	}

	/**
	 * 禁止外部调用
	 */
	@Override
    protected void setControl(Control newControl) {
		throw new UnsupportedOperationException();
	}

	@Override
    public void setVisible(boolean visible) {
		
		// Contents are built once, and the layout here runs only after that first creation, before
		// the page becomes visible.
		if (visible && !created) {
			lazyCreateControl((Composite) getControl());
			((Composite) getControl()).layout();
			created = true;
		}
		// Called whether the page is being shown or hidden, since the visible flag is not checked
		// here.
		afterCurrentPageShow();
		super.setVisible(visible);
	}

	/**
	 * 增加Control的值修改的监听。在监听触发时激发validatePage方法
	 * 
	 * @param c
	 */
	protected void setModifyListener(Control c) {

		// Only Modify events are watched, so check and radio buttons, which signal through
		// selection, do not reach validatePage through this method.
		ModifyListener modifyListener = new ModifyListener() {

			@Override
            public void modifyText(ModifyEvent event) {
				validatePage();
			}
		};
		TypedListener typedListener = new TypedListener(modifyListener);
		c.addListener(SWT.Modify, typedListener);
	}
	

	/**
	 * 用于校验控件的值
	 */
	protected void validatePage() {

	}
	@Override
    public boolean beforePreviousPageShow() {
		
		// Marks the page about to reappear as not needing a refresh.
		ILazyWizardPage wizardPage = (ILazyWizardPage) getPreviousPage();
		wizardPage.setNeedRefresh(false);
		return true;
	}

	@Override
    public boolean beforeNextPageShow() {

		// Marks the page about to appear as needing a refresh.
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
