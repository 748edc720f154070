/*
 * Carries the viewer, the nodes the popup menu was built for and the actions placed in it. The
 * setters let CommonTreeViewer reuse one instance across menu openings.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * <p>
 * 功能：树型菜单变化事件
 * </p>
 */
public class TreePopupMenuChangedEvent {

	/**
	 * Set only in the constructor. The node and action arrays are replaced on each reuse.
	 */
	private TreeViewer treeViewer;
	private ITreeNode[] newTreeNodes;
	private IAction[] newActions;

	public TreePopupMenuChangedEvent(TreeViewer treeViewer, ITreeNode[] newTreeNodes, IAction[] newActions) {
		this.treeViewer = treeViewer;
		this.newTreeNodes = newTreeNodes;
		this.newActions = newActions;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public IAction[] getNewActions() {
		return newActions;
	}

	public void setNewActions(IAction[] newActions) {
		this.newActions = newActions;
	}

	public ITreeNode[] getNewTreeNodes() {
		return newTreeNodes;
	}

	public void setNewTreeNodes(ITreeNode[] newTreeNodes) {
		this.newTreeNodes = newTreeNodes;
	}
}
