package com.norrolix.common.gui.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * 用在{@link org.eclipse.jface.action.MenuManager}中的一个
 * {@link org.eclipse.jface.action.IAction}。它本身不执行任何动作，仅作为容器持有子集项。
 */
public class MenuAction extends Action {

    /**
     * Sub-items in insertion order. Duplicates are kept, because a plain list is used.
     */
    private List<IAction> subActions = new ArrayList<IAction>();

    public MenuAction(String text) {
        super(text);
    }

    /**
     * 添加子项。
     *
     * @param action 子项。
     */
    public void addAction(IAction action) {

        subActions.add(action);
    }

    /**
     * 移除指定的子项。
     *
     * @param action 要移除的子项。
     */
    public void removeAction(IAction action) {

        // Removes only the first entry equal to the given action. Does nothing if the action is
        // absent.
        subActions.remove(action);
    }

    /**
     * 移除所有子项。
     */
    public void removeAll() {

        subActions.clear();
    }

    /**
     * 获取所有子项。
     *
     * @return 子项数组。
     */
    public IAction[] getActions() {

        // Builds a new array on each call, so changing it does not alter the held list.
        return subActions.toArray(new IAction[subActions.size()]);
    }

    /**
     * 创建一个{@link MenuAction}。
     *
     * @param text action要显示的文字。
     * @param subActions 子项。
     * @return 一个{@link MenuAction}。
     */
    public static MenuAction createMenuAction(String text, IAction... subActions) {

        // With no sub-actions given, the menu is created empty.
        MenuAction menuAction = new MenuAction(text);
        for (IAction action : subActions) {
            menuAction.addAction(action);
        }
        return menuAction;
    }

}
