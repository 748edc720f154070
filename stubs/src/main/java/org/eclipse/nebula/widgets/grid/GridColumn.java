// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A column of a {@link Grid}. A click on its header sends SWT.Selection to the column's listeners, a
 * width change SWT.Resize.
 */
public class GridColumn extends Item {

	private final Grid parent;
	private int width = 60;
	private String headerTooltip;
	private boolean resizeable = true, visible = true, tree, checkable = true;
	private int sort = SWT.NONE;
	private GridCellRenderer cellRenderer = new DefaultCellRenderer();
	private GridHeaderRenderer headerRenderer;

	public GridColumn(Grid parent, int style) {
		super(parent, style);
		this.parent = parent;
		parent.addColumn(this);
	}

	@Override
	protected void checkSubclass() {
	}

	public Grid getParent() {
		return parent;
	}

	public int getWidth() {
		return visible ? width : 0;
	}

	public void setWidth(int width) {
		this.width = width;
		notifyListeners(SWT.Resize, null);
		parent.changed();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		parent.changed();
	}

	/** @return SWT.LEFT, SWT.CENTER or SWT.RIGHT, from the style the column was made with */
	public int getAlignment() {
		return (getStyle() & SWT.RIGHT) != 0 ? SWT.RIGHT : (getStyle() & SWT.CENTER) != 0 ? SWT.CENTER : SWT.LEFT;
	}

	public String getHeaderTooltip() {
		return headerTooltip;
	}

	public void setHeaderTooltip(String tooltip) {
		this.headerTooltip = tooltip;
	}

	public boolean getResizeable() {
		return resizeable;
	}

	public void setResizeable(boolean resizeable) {
		this.resizeable = resizeable;
	}

	/** The grid does not move columns by dragging: only false is honoured. */
	public void setMoveable(boolean moveable) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		parent.changed();
	}

	/** The grid draws cell text on one line: only false is honoured. */
	public void setWordWrap(boolean wordWrap) {
	}

	/** @return whether this column shows the tree: indentation and expand toggles */
	public boolean isTree() {
		return tree;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
		parent.changed();
	}

	/** @return whether this column shows the check boxes of a grid made with SWT.CHECK (the first column) */
	public boolean isCheck() {
		return checkable && (parent.getStyle() & SWT.CHECK) != 0 && parent.indexOf(this) == 0;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		parent.changed();
	}

	/** @return SWT.UP, SWT.DOWN or SWT.NONE: the sort arrow in the header */
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
		parent.changed();
	}

	public GridCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	public void setCellRenderer(GridCellRenderer cellRenderer) {
		this.cellRenderer = cellRenderer;
		parent.changed();
	}

	public GridHeaderRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public void setHeaderRenderer(GridHeaderRenderer headerRenderer) {
		this.headerRenderer = headerRenderer;
		parent.changed();
	}

	public void addSelectionListener(SelectionListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public void addControlListener(ControlListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Resize, typedListener);
		addListener(SWT.Move, typedListener);
	}

	@Override
	public void dispose() {
		if (!isDisposed() && !parent.isDisposed()) {
			parent.removeColumn(this);
		}
		super.dispose();
	}
}
