// Stand-in for the Nebula Grid JFace viewers (org.eclipse.nebula.jface.gridviewer), which are not on Maven
// Central: a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.jface.gridviewer;

import java.util.LinkedList;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/** The JFace row of a {@link GridItem}. */
class GridViewerRow extends ViewerRow {

	private GridItem item;

	GridViewerRow(GridItem item) {
		this.item = item;
	}

	void setItem(GridItem item) {
		this.item = item;
	}

	@Override
	public Rectangle getBounds(int columnIndex) {
		return item.getBounds(columnIndex);
	}

	@Override
	public Rectangle getBounds() {
		return item.getBounds(-1);
	}

	@Override
	public Widget getItem() {
		return item;
	}

	@Override
	public int getColumnCount() {
		return item.getParent().getColumnCount();
	}

	@Override
	public Image getImage(int columnIndex) {
		return item.getImage(columnIndex);
	}

	@Override
	public void setImage(int columnIndex, Image image) {
		item.setImage(columnIndex, image);
	}

	@Override
	public String getText(int columnIndex) {
		return item.getText(columnIndex);
	}

	@Override
	public void setText(int columnIndex, String text) {
		item.setText(columnIndex, text == null ? "" : text);
	}

	@Override
	public Color getBackground(int columnIndex) {
		return item.getBackground(columnIndex);
	}

	@Override
	public void setBackground(int columnIndex, Color color) {
		item.setBackground(columnIndex, color);
	}

	@Override
	public Color getForeground(int columnIndex) {
		return item.getForeground(columnIndex);
	}

	@Override
	public void setForeground(int columnIndex, Color color) {
		item.setForeground(columnIndex, color);
	}

	@Override
	public Font getFont(int columnIndex) {
		return item.getFont(columnIndex);
	}

	@Override
	public void setFont(int columnIndex, Font font) {
		item.setFont(columnIndex, font);
	}

	@Override
	public Control getControl() {
		return item.getParent();
	}

	/** The row shown above or below this one; with sameLevel one with the same parent. */
	@Override
	public ViewerRow getNeighbor(int direction, boolean sameLevel) {
		GridItem[] items = item.getParent().getItems();
		int step = direction == ABOVE ? -1 : 1;
		for (int i = item.getParent().indexOf(item) + step; i >= 0 && i < items.length; i += step) {
			GridItem other = items[i];
			boolean shown = true;
			for (GridItem parent = other.getParentItem(); parent != null; parent = parent.getParentItem()) {
				shown &= parent.isExpanded();
			}
			if (shown && (!sameLevel || other.getParentItem() == item.getParentItem())) {
				return new GridViewerRow(other);
			}
		}
		return null;
	}

	@Override
	public TreePath getTreePath() {
		LinkedList<Object> segments = new LinkedList<Object>();
		for (GridItem each = item; each != null; each = each.getParentItem()) {
			segments.addFirst(each.getData());
		}
		return new TreePath(segments.toArray());
	}

	@Override
	public Object clone() {
		return new GridViewerRow(item);
	}

	@Override
	public Object getElement() {
		return item.getData();
	}
}
