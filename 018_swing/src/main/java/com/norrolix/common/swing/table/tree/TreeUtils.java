/*
 * Static helper that reads the user object off a Swing tree node without the caller casting to
 * DefaultMutableTreeNode.
 */
package com.norrolix.common.swing.table.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public final class TreeUtils {

	private TreeUtils() {
	}

	/**
	 * 节点上挂的对象；不是DefaultMutableTreeNode（或为null）时返回null
	 */
	public static Object getUserObject(TreeNode node) {
		return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
	}
}
