package com.norrolix.common.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node whose children are loaded on first use by {@link #loadChildren()} and loaded again
 * after {@link #reload()}. The tree (viewer) is set on the root and found from any node through it.
 */
public abstract class AbstractTreeNode implements ITreeNode {

	protected ITreeNode parent;

	protected Object nodeObject;

	private Object tree;

	/**
	 * null means not loaded yet; an empty list means loaded with no children.
	 */
	private List<ITreeNode> children;

	public AbstractTreeNode() {
	}

	public AbstractTreeNode(ITreeNode parent) {
		this.parent = parent;
	}

	public AbstractTreeNode(ITreeNode parent, Object nodeObject) {
		this.parent = parent;
		this.nodeObject = nodeObject;
	}

	/** Adds the children through {@link #addChild(ITreeNode)}; called on the first request for them. */
	protected void loadChildren() {
	}

	private List<ITreeNode> children() {
		if (children == null) {
			children = new ArrayList<ITreeNode>();
			// The list is assigned before loadChildren runs, so the addChild calls inside it go
			// into this list and do not start a second load.
			loadChildren();
		}
		return children;
	}

	/** Drops the children, so they are loaded again on the next request. */
	public void reload() {
		children = null;
	}

	public ITreeNode getParent() {
		return parent;
	}

	public ITreeNode getRoot() {
		// A node without a parent is its own root.
		return parent == null ? this : parent.getRoot();
	}

	public ITreeNode[] getChildren() {
		return children().toArray(new ITreeNode[0]);
	}

	/** The number of children loaded so far. */
	public int getChildCount() {
		// This does not load: an unloaded node counts 0 even when it has children.
		return children == null ? 0 : children.size();
	}

	public boolean hasChildren() {
		// Unlike getChildCount, this loads the children first.
		return !children().isEmpty();
	}

	public void addChild(ITreeNode child) {
		// On an unloaded node this loads the children first, so the new child joins the loaded
		// ones.
		children().add(child);
	}

	public void removeChild(ITreeNode child) {
		children().remove(child);
	}

	public void removeChildren() {
		// This leaves an empty loaded list, so loadChildren is not called again until reload.
		children = new ArrayList<ITreeNode>();
	}

	public String getToolTip() {
		return getText();
	}

	public boolean getToolTipVisible() {
		return false;
	}

	public String getExpandImage() {
		return null;
	}

	public String getCollapseImage() {
		return null;
	}

	public Object getNodeObject() {
		return nodeObject;
	}

	public Object getTree() {
		// The node's own tree comes first, else the parent's; a root with no tree gives null.
		return tree != null || parent == null ? tree : parent.getTree();
	}

	public void setTree(Object tree) {
		this.tree = tree;
	}
}
