/*
 * Ready-made TreeNode orderings: by whether a node allows children, whether it has any children,
 * and how many it has, each also in reverse.
 */
package com.norrolix.common.swing.table.tree;

import java.util.Comparator;

import javax.swing.tree.TreeNode;

public final class Comparators {
	
	private Comparators() {
		// Prevents instantiation
	}
	
	/**
	 * A node that allows children sorts first, so a folder compared with a leaf gives -1, and two
	 * nodes of the same kind give 0.
	 */
	public static final Comparator<TreeNode> ALLOWS_CHILDREN = (o1, o2) -> {
		boolean o1AllowsChildren = o1.getAllowsChildren();
		return (o1AllowsChildren == o2.getAllowsChildren() ? 0 : (o1AllowsChildren ? -1 : 1));
	};
	
	public static final Comparator<TreeNode> ALLOWS_CHILDREN_DESCENDING = (o1, o2) -> {
		boolean o1AllowsChildren = o1.getAllowsChildren();
		return (o1AllowsChildren == o2.getAllowsChildren() ? 0 : (o1AllowsChildren ? 1 : -1));
	};
	
	/**
	 * Only whether the count is above zero matters here, unlike NUM_CHILDREN.
	 */
	public static final Comparator<TreeNode> HAS_CHILDREN = (o1, o2) -> {
		boolean o1HasChildren = o1.getChildCount() > 0;
		return (o1HasChildren == (o2.getChildCount() > 0) ? 0 : (o1HasChildren ? -1 : 1));
	};
	
	public static final Comparator<TreeNode> HAS_CHILDREN_DESCENDING = (o1, o2) -> {
		boolean o1HasChildren = o1.getChildCount() > 0;
		return (o1HasChildren == (o2.getChildCount() > 0) ? 0 : (o1HasChildren ? 1 : -1));
	};
	
	public static final Comparator<TreeNode> NUM_CHILDREN = Comparator.comparingInt(TreeNode::getChildCount);
	/**
	 * With nonnegative child counts, the subtraction stays within int range.
	 */
	public static final Comparator<TreeNode> NUM_CHILDREN_DESCENDING = (o1, o2) -> o2.getChildCount() - o1.getChildCount();

}
