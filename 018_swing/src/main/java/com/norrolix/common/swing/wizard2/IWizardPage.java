package com.norrolix.common.swing.wizard2;

/**
 * Wizard面板的接口定义
 * 
 */
public interface IWizardPage {
	/**
	 * 返回此页面对应的侧边栏的标题
	 * 
	 * @return 返回标题
	 */
	String getSiderTitle();

	/**
	 * Title shown in the top pane when this page is displayed.
	 */
	String getTitle();

	/**
	 * Name that moveToPage matches with equals.
	 */
	String getPageName();

	/**
	 * 上一页前处理
	 * 
	 * @return 是否可以进行上一步操作
	 */
	boolean beforePreviousPageShow();

	/**
	 * 下一页前处理
	 * 
	 * @return 是否可以进行下一步操作
	 */
	boolean beforeNextPageShow();

	/**
	 * 当前页面显示后处理
	 */
	void afterCurrentPageShow();
}
