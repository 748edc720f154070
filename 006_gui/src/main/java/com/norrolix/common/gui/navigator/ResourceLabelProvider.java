/*
 * Supplies the navigator's label, icon and font for each tree element. Text comes from the
 * ITreeNode with line breaks removed, and the icon comes from the ResourceViewer that owns the
 * node's tree. Fonts come from the font registered under the navigator font key. The four static
 * fonts copy that registry font in fixed styles, and they are built when the class is initialized.
 */
package com.norrolix.common.gui.navigator;

import com.norrolix.common.gui.util.FontFactory;
import com.norrolix.common.tree.ITreeNode;
import com.norrolix.common.util.StringUtil;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonLabelProvider;

/**
 * This class provides the labels for items in the resource navigator tree.
 *
 */
public class ResourceLabelProvider extends LabelProvider implements ICommonLabelProvider, IFontProvider {
	/**
	 * Each of these runs getStyledFont during class initialization, so that font must already be
	 * registered and the current thread must have a display.
	 */
	public static final Font FONT_NORMAL = getStyledFont(SWT.NORMAL);
	public static final Font FONT_BOLD = getStyledFont(SWT.BOLD);
	public static final Font FONT_ITALIC = getStyledFont(SWT.ITALIC);
	public static final Font FONT_BOLD_ITALIC = getStyledFont(SWT.BOLD | SWT.ITALIC);

	private static Font getStyledFont(int style) {
		// A font may have several FontData entries, and each one gets its own styled copy.
		FontData[] fontDatas = JFaceResources.getFontRegistry().getFontData("org.norrolix.common.gui.navigator_font");
		FontData[] styledData = new FontData[fontDatas.length];
		for (int i = 0; i < styledData.length; i++) {
			FontData base = fontDatas[i];
			// The style is OR-ed into the existing one. For example, a BOLD base with ITALIC added
			// gives BOLD|ITALIC, and NORMAL leaves the base style unchanged.
			styledData[i] = new FontData(base.getName(), base.getHeight(), base.getStyle() | style);
		}

		Font font = new Font(Display.getCurrent(), styledData);
		return font;
	}

	@Override
	public void restoreState(IMemento aMemento) {
	}

	@Override
	public void saveState(IMemento aMemento) {
	}

	@Override
	public String getDescription(Object anElement) {
		return null;
	}

	@Override
	public void init(ICommonContentExtensionSite aConfig) {
	}

	@Override
	public Image getImage(Object element) {
		// Elements that are not tree nodes get no icon.
		if (element instanceof ITreeNode) {
			ITreeNode node = (ITreeNode) element;
			// The tree set on the root node must be a ResourceViewer, and its image lookup decides
			// between the expanded and collapsed icon.
			ResourceViewer resourceViewer = (ResourceViewer) node.getRoot().getTree();
			return resourceViewer.getNodeImage(node);
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		String text = ((ITreeNode) element).getText();
		if (StringUtil.isNotEmpty(text)) {
			// Carriage returns and line feeds are removed so the label stays on one line, for
			// example "a\r\nb" becomes "ab".
			return text.replace("\n", "").replace("\r", "");
		}
		else {
			return text;
		}
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public Font getFont(Object element) {
		// Every element uses the same registry font.
		return FontFactory.getFont("org.norrolix.common.gui.navigator_font");
	}
}
