/*
 * Extends IWizardPage with hooks that build controls on first display, veto or prepare page turns
 * and run after each display, plus a refresh flag.
 */
package com.norrolix.common.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public interface ILazyWizardPage extends IWizardPage {

	/**
	 * 页面首次显示时创建页面控件
	 */
	public void lazyCreateControl(Composite parent);

	/**
	 * 在向前翻页之前调用
	 */
	public boolean beforePreviousPageShow();

	/**
	 * 在向后翻页之前调用
	 */
	public boolean beforeNextPageShow();
	
	/**
	 *在当前页显示后调用
	 */
	public void afterCurrentPageShow();

	public boolean isNeedRefresh();

	public void setNeedRefresh(boolean needRefresh);
}
