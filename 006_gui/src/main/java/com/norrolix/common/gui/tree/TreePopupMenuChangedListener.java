/*
 * Notified by CommonTreeViewer each time its popup menu is rebuilt.
 */
package com.norrolix.common.gui.tree;

/**
 * <p>
 * 功能：树型菜单变化侦听器
 * </p>
 */
public interface TreePopupMenuChangedListener {

	void popupMenuChanged(TreePopupMenuChangedEvent e);
}
