package com.norrolix.common.swing.wizard.panel;

/**
 * <p><code>IWizardPage</code>是向导中单个页面的抽象，用户输入和获取向导中的所有数据都由其实现类来完成。
 * 在定义具体的向导页时，用户应该从这个类派生。
 *
 */
public interface IWizardPage {
    String getTitle();

    /**
     * @return 返回本页面的唯一名称
     */
    String getPageName();

    /**
     * 可以返回上一步时进行数据校验等操作
     *
     * @return true：可以返回，false：不能返回
     */
    boolean beforePreviousPageShow();

    /**
     * 可以继续下一步时进行数据校验等操作
     *
     * @return true：可以继续，false：不能继续
     */
    boolean beforeNextPageShow();

    /**
     * 移动到这页时进行数据初始化
     */
    void afterCurrentPageShow();
}
