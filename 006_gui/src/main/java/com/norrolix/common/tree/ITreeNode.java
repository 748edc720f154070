package com.norrolix.common.tree;

/**
 * A node of a tree shown in a viewer: its parent and children, its text, tooltip and images, the
 * object it stands for, and the tree (viewer) it belongs to.
 */
public interface ITreeNode {
	ITreeNode getParent();

	ITreeNode getRoot();

	ITreeNode[] getChildren();

	/**
	 * In AbstractTreeNode this counts only the children loaded so far.
	 */
	int getChildCount();

	/**
	 * In AbstractTreeNode this loads the children.
	 */
	boolean hasChildren();

	void addChild(ITreeNode child);

	void removeChild(ITreeNode child);

	void removeChildren();

	String getText();

	String getToolTip();

	boolean getToolTipVisible();

	/**
	 * @return the image URI of the expanded node, or null for the viewer's default
	 */
	String getExpandImage();

	/**
	 * @return the image URI of the collapsed node, or null for the viewer's default
	 */
	String getCollapseImage();

	Object getNodeObject();

	Object getTree();

	/**
	 * Usually set on the root only; AbstractTreeNode finds it from any node below.
	 */
	void setTree(Object tree);
}
