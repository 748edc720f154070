package com.norrolix.common.gui.tree;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of a {@link CommonTreeViewer}: the node's text, the viewer's image for the node, and the
 * font its content provider gives.
 */
public class CommonTreeLabelProvider extends LabelProvider implements IFontProvider {

	private CommonTreeViewer commonTreeViewer;

	public CommonTreeLabelProvider(CommonTreeViewer commonTreeViewer) {
		this.commonTreeViewer = commonTreeViewer;
	}

	@Override
	public String getText(Object element) {
		// Every element must be an ITreeNode.
		return ((ITreeNode) element).getText();
	}

	@Override
	public Image getImage(Object element) {
		return commonTreeViewer.getNodeImage((ITreeNode) element);
	}

	@Override
	public Font getFont(Object element) {
		// The viewer's content provider must implement IFontProvider; otherwise this fails with a
		// ClassCastException.
		return ((IFontProvider) commonTreeViewer.getContentProvider()).getFont(element);
	}
}
