/*
 * Action that does nothing when run but hands out a JFace Separator, so a menu builder can put a
 * divider line where it finds this action.
 */
package com.norrolix.common.gui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;

/**
 * 表示菜单分割项的IAction实现。
 *
 */
public class SeparatorAction extends Action {

    /**
     * 返回菜单分割项。
     *
     * @return 菜单分割项。
     */
    public Separator getSeparator() {

        // Each call builds a new Separator instance.
        return new Separator();
    }

}
