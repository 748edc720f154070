// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/** A row of a {@link Grid}, at the top level or the child of another row. */
public class GridItem extends Item {

	private final Grid grid;
	private final GridItem parentItem;
	final List<GridItem> children = new ArrayList<GridItem>();
	private boolean expanded, checked, grayed;
	private Color background;
	private final HashMap<Integer, String> texts = new HashMap<Integer, String>();
	private final HashMap<Integer, Image> images = new HashMap<Integer, Image>();
	private final HashMap<Integer, Color> backgrounds = new HashMap<Integer, Color>();
	private final HashMap<Integer, Color> foregrounds = new HashMap<Integer, Color>();
	private final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

	public GridItem(Grid parent, int style) {
		this(parent, style, -1);
	}

	/** @param index the position among the top-level rows, -1 for the end */
	public GridItem(Grid parent, int style, int index) {
		super(parent, style);
		this.grid = parent;
		this.parentItem = null;
		grid.addItem(grid.rootItems, this, index);
	}

	public GridItem(GridItem parent, int style) {
		this(parent, style, -1);
	}

	/** @param index the position among the parent's children, -1 for the end */
	public GridItem(GridItem parent, int style, int index) {
		super(parent, style);
		this.grid = parent.grid;
		this.parentItem = parent;
		grid.addItem(parent.children, this, index);
	}

	@Override
	protected void checkSubclass() {
	}

	public Grid getParent() {
		return grid;
	}

	public GridItem getParentItem() {
		return parentItem;
	}

	public GridItem[] getItems() {
		return children.toArray(new GridItem[0]);
	}

	public int getItemCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** @return the depth: 0 for a top-level row */
	public int getLevel() {
		return parentItem == null ? 0 : parentItem.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Shows or hides the children; sends no event (the grid sends SWT.Expand/Collapse for a click). */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		grid.changed();
	}

	/**
	 * Unlike Nebula's GridItem, none of these methods calls checkWidget, so they do not throw on a
	 * disposed item or off the UI thread.
	 */
	public String getText(int column) {
		String text = texts.get(column);
		return text == null ? "" : text;
	}

	public void setText(int column, String text) {
		texts.put(column, text);
		if (column == 0) {
			super.setText(text == null ? "" : text);
		}
		grid.redraw();
	}

	@Override
	public void setText(String text) {
		setText(0, text);
	}

	public Image getImage(int column) {
		return images.get(column);
	}

	public void setImage(int column, Image image) {
		images.put(column, image);
		grid.redraw();
	}

	public void setBackground(Color color) {
		this.background = color;
		grid.redraw();
	}

	/** @return the cell's own colour, else the row's, else null (the grid's) */
	public Color getBackground(int column) {
		Color color = backgrounds.get(column);
		return color != null ? color : background;
	}

	public void setBackground(int column, Color color) {
		backgrounds.put(column, color);
		grid.redraw();
	}

	public Color getForeground(int column) {
		return foregrounds.get(column);
	}

	public void setForeground(int column, Color color) {
		foregrounds.put(column, color);
		grid.redraw();
	}

	public Font getFont(int column) {
		return fonts.get(column);
	}

	public void setFont(int column, Font font) {
		fonts.put(column, font);
		grid.redraw();
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		grid.redraw();
	}

	public boolean getGrayed() {
		return grayed;
	}

	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
		grid.redraw();
	}

	/** @return the cell's bounds in the grid; a row hidden under a collapsed parent has an empty one */
	public Rectangle getBounds(int column) {
		return grid.getCellBounds(this, column);
	}

	/** Empties the cells, keeping the row. */
	public void clear() {
		texts.clear();
		images.clear();
		backgrounds.clear();
		foregrounds.clear();
		fonts.clear();
		background = null;
		checked = grayed = false;
		super.setText("");
		grid.redraw();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GridItem child : getItems()) {
			child.dispose();
		}
		if (!grid.isDisposed()) {
			grid.removeItem(parentItem == null ? grid.rootItems : parentItem.children, this);
		}
		super.dispose();
	}
}
