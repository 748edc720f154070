package com.norrolix.common.gui.navigator;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The navigator content's tree of {@link ITreeNode}s (registered in the bundle's plugin.xml). The input is the root
 * node, so its children are the top items; children come from {@link ResourceViewer#getChildren(ITreeNode)}.
 */
public class ResourceContentProvider implements ITreeContentProvider {
	/**
	 * Set only in inputChanged, so elements and children can be asked for only after an input is
	 * set.
	 */
	private ResourceViewer viewer;

	@Override
	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	@Override
	public Object[] getChildren(Object node) {
		return viewer.getChildren((ITreeNode) node);
	}

	@Override
	public Object getParent(Object node) {
		return ((ITreeNode) node).getParent();
	}

	@Override
	public boolean hasChildren(Object node) {
		return ((ITreeNode) node).hasChildren();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any other viewer type fails with a ClassCastException.
		this.viewer = (ResourceViewer) viewer;
	}
}
