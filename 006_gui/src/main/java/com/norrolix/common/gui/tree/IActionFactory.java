package com.norrolix.common.gui.tree;

import org.eclipse.jface.action.IAction;

/**
 * <p>
 * 功能：用于创建树节点的菜单项的接口类
 * </p>
 * 
 */
public interface IActionFactory {

	/**
	 * 获取在单选情况下树节点的菜单项
	 * 
	 * @return 菜单项数组
	 */
	IAction[] getSingleActions();

	/**
	 * 获取在多选情况下树节点的菜单项
	 * 
	 * @return 菜单项数组
	 */
	IAction[] getMultiActions();
}
