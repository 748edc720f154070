/*
 * Holds an object's list of children and the tree node it is shown in, to help build links between
 * parents and children.
 */
package com.norrolix.common.swing.table.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * 辅助添加层级关系
 * 
 * 
 */
public class BaseTreeTableObject {
	// 子对象
	protected final List<BaseTreeTableObject> children = new ArrayList<>();
	protected TreeNode node;

	public void addChild(BaseTreeTableObject test) {
		children.add(test);
	}

	public void addChildren(List<BaseTreeTableObject> children) {
		this.children.addAll(children);
	}

	/**
	 * Returns the live list, so changes made through it change this object's children.
	 */
	public List<BaseTreeTableObject> getChildren() {
		return children;
	}

	public void setNode(TreeNode node) {
		this.node = node;
	}

	public TreeNode getNode() {
		return node;
	}
}
