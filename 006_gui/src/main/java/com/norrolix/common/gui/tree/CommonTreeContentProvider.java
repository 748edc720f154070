/*
 * Adapts ITreeNode objects to the JFace content and font contracts. Child lookup goes through the
 * owning CommonTreeViewer so its overrides apply, parent and hasChildren questions go straight to
 * the node, and every element gets the same named font.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Font;

/**
 * <p>
 * 功能：通用树型控件的树节点内容提供者
 * </p>
 */
public class CommonTreeContentProvider implements ITreeContentProvider, IFontProvider {

	private CommonTreeViewer commonTreeViewer;

	public CommonTreeContentProvider(CommonTreeViewer commonTreeViewer) {
		this.commonTreeViewer = commonTreeViewer;
	}

	/**
	 * Routed through the viewer rather than the node so a CommonTreeViewer subclass can filter or
	 * reorder children in one place.
	 */
	public Object[] getChildren(Object node) {
		return commonTreeViewer.getChildren((ITreeNode) node);
	}

	public Object getParent(Object node) {
		return (((ITreeNode) node).getParent());
	}

	public boolean hasChildren(Object node) {
		return ((ITreeNode) node).hasChildren();
	}

	/**
	 * The input is the root node, and only its children become top-level items, so the root itself
	 * is never displayed.
	 */
	public Object[] getElements(Object node) {
		return getChildren(node);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}

	@Override
	public Font getFont(Object element) {
		// The same font key is used for every element, so all rows share one font.
		return FontFactory.getFont("org.norrolix.common.gui.table_and_tree_font");
	}
}
