/*
 * The SWT-facing base for tree nodes. It accepts every rename, offers no menu actions until a
 * subclass overrides them, and finds its viewer through the root node.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * <p>
 * 功能：通用树的节点（基于SWT的树）
 * </p>
 * 
 */
public abstract class AbstractTreeNode extends com.norrolix.common.tree.AbstractTreeNode implements ITreeNodeEditor, IActionFactory {

	public AbstractTreeNode() {
	}

	public AbstractTreeNode(ITreeNode parent) {
		super(parent);
	}

	public AbstractTreeNode(ITreeNode parent, Object nodeObject) {
		super(parent, nodeObject);
	}

	/**
	 * Returning true tells CommonTreeViewer.editNode to show the new text on the item. Any change
	 * to the node's own data is left to overrides.
	 */
	@Override
	public boolean edit(String oldText, String newText) {
		return true;
	}

	@Override
	public IAction[] getSingleActions() {
		return new IAction[0];
	}

	@Override
	public IAction[] getMultiActions() {
		return new IAction[0];
	}

	/**
	 * 获得树节点所属的树形组件
	 * 
	 * @return
	 */
	public TreeViewer getOwnerTreeViewer() {
		// The viewer is taken from the root's tree if set, otherwise from the root's node object.
		// If neither is a TreeViewer, the cast throws ClassCastException.
		ITreeNode root = getRoot();
		return root.getTree() != null ? (TreeViewer) root.getTree() : (TreeViewer) root.getNodeObject();
	}

}
