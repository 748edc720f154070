package com.norrolix.common.gui.table;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The rows of a {@link CommonTableViewer}: its elements; for the tree types their children are
 * those of the {@link ITreeNode} rows.
 */
public class TableContentProvider implements ITreeContentProvider {

	private CommonTableViewer commonTableViewer;

	public TableContentProvider(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input is ignored; the viewer's elements array is read on every call, so a refresh
		// shows changes to it.
		return commonTableViewer.elements;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Rows that are not ITreeNode have no children and no parent, so they show as leaves.
		return parentElement instanceof ITreeNode ? ((ITreeNode) parentElement).getChildren() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof ITreeNode ? ((ITreeNode) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof ITreeNode && ((ITreeNode) element).hasChildren();
	}
}
