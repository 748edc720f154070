// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A drawn table of {@link GridColumn}s and {@link GridItem} rows (rows may have child rows), with a
 * column header, a row header of row numbers, check boxes in the first column (style SWT.CHECK) and
 * selection by cell (default) or by row. Cells are points (column, row), the row counting every
 * item in tree order, also those under collapsed parents. Events: SWT.Selection (detail SWT.CHECK
 * for a check box), SWT.DefaultSelection (double click), SWT.Expand and SWT.Collapse (before the
 * change), all with the item.
 */
public class Grid extends Canvas {

	private static final int TOGGLE = 16, CHECK = 16;

	private final int listStyle;
	private final List<GridColumn> columns = new ArrayList<GridColumn>();
	final List<GridItem> rootItems = new ArrayList<GridItem>();
	private List<GridItem> all, shown;
	private boolean tree;
	/** selected rows, each with its selected column indexes */
	private final Map<GridItem, TreeSet<Integer>> selection = new LinkedHashMap<GridItem, TreeSet<Integer>>();
	private GridItem focusItem, anchorItem;
	private GridColumn focusColumn;
	/**
	 * Cell selection starts on in this stub. In Nebula Grid it starts off, and whole rows are
	 * selected until setCellSelectionEnabled(true) is called.
	 */
	private boolean cellSelectionEnabled = true, linesVisible = true, headerVisible = true, rowHeaderVisible;
	private boolean rowsResizeable, treeLinesVisible;
	private int itemHeight, headerHeight;
	private IRenderer rowHeaderRenderer;
	private int topIndex, hOffset;
	private GridColumn resizing, pressedHeader;
	private int resizeX, resizeWidth, resizeRowY = -1;

	public Grid(Composite parent, int style) {
		super(parent, (style & (SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL)) | SWT.DOUBLE_BUFFERED);
		// SWT.VIRTUAL is kept in the style, but this stub never sends SWT.SetData, and every row
		// is a full GridItem from the start. Nebula Grid fills virtual rows through SWT.SetData
		// events.
		listStyle = style & (SWT.CHECK | SWT.SINGLE | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		GC gc = new GC(this);
		itemHeight = gc.getFontMetrics().getHeight() + 6;
		gc.dispose();
		recalculateHeader();
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> changed());
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseMove, this::mouseMove);
		addListener(SWT.MouseUp, this::mouseUp);
		addListener(SWT.MouseDoubleClick, e -> {
			GridItem item = e.y >= headerHeight() ? itemAtY(e.y) : null;
			if (item != null) {
				fire(SWT.DefaultSelection, item, 0);
			}
		});
		addListener(SWT.KeyDown, this::keyDown);
		addListener(SWT.Traverse, e -> { // arrows and Enter reach the key listeners
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS || e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false;
			}
		});
		if (getVerticalBar() != null) {
			getVerticalBar().addListener(SWT.Selection, e -> {
				topIndex = getVerticalBar().getSelection();
				redraw();
			});
		}
		if (getHorizontalBar() != null) {
			getHorizontalBar().addListener(SWT.Selection, e -> {
				hOffset = getHorizontalBar().getSelection();
				redraw();
			});
		}
		addListener(SWT.Dispose, e -> {
			for (GridItem item : rootItems.toArray(new GridItem[0])) {
				item.dispose();
			}
			for (GridColumn column : columns.toArray(new GridColumn[0])) {
				column.dispose();
			}
		});
	}

	@Override
	public int getStyle() {
		return super.getStyle() | listStyle;
	}

	// ---- structure

	void addColumn(GridColumn column) {
		columns.add(column);
		changed();
	}

	void removeColumn(GridColumn column) {
		columns.remove(column);
		if (focusColumn == column) {
			focusColumn = null;
		}
		changed();
	}

	void addItem(List<GridItem> siblings, GridItem item, int index) {
		siblings.add(index < 0 || index > siblings.size() ? siblings.size() : index, item);
		tree |= item.getParentItem() != null;
		changed();
	}

	void removeItem(List<GridItem> siblings, GridItem item) {
		siblings.remove(item);
		selection.remove(item);
		if (focusItem == item) {
			focusItem = null;
		}
		if (anchorItem == item) {
			anchorItem = null;
		}
		changed();
	}

	/** The layout changed: rows, columns or sizes. */
	void changed() {
		all = shown = null;
		if (!isDisposed()) {
			redraw();
		}
	}

	private List<GridItem> all() {
		if (!tree) {
			return rootItems;
		}
		if (all == null) {
			all = new ArrayList<GridItem>();
			collect(rootItems, all, false);
		}
		return all;
	}

	/** The rows that are shown (their parents are expanded), top to bottom. */
	private List<GridItem> shown() {
		if (!tree) {
			return rootItems;
		}
		if (shown == null) {
			shown = new ArrayList<GridItem>();
			collect(rootItems, shown, true);
		}
		return shown;
	}

	private static void collect(List<GridItem> items, List<GridItem> result, boolean onlyShown) {
		for (GridItem item : items) {
			result.add(item);
			if (!onlyShown || item.isExpanded()) {
				collect(item.children, result, onlyShown);
			}
		}
	}

	public GridColumn[] getColumns() {
		return columns.toArray(new GridColumn[0]);
	}

	/**
	 * This stub has no column reordering, so this gives creation order. Nebula Grid gives the
	 * display order that setColumnOrder sets.
	 */
	public GridColumn[] getColumnsInOrder() {
		return getColumns();
	}

	public GridColumn getColumn(int index) {
		return columns.get(index);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int indexOf(GridColumn column) {
		return columns.indexOf(column);
	}

	/** Room for this many columns. */
	public void setPreColumnCount(int count) {
		((ArrayList<GridColumn>) columns).ensureCapacity(count);
	}

	/** @return every row in tree order, also those under collapsed parents */
	public GridItem[] getItems() {
		return all().toArray(new GridItem[0]);
	}

	public GridItem getItem(int index) {
		return all().get(index);
	}

	public int getItemCount() {
		return all().size();
	}

	public int indexOf(GridItem item) {
		return all().indexOf(item);
	}

	public GridItem[] getRootItems() {
		return rootItems.toArray(new GridItem[0]);
	}

	public int getRootItemCount() {
		return rootItems.size();
	}

	/** Adds empty top-level rows or removes the last ones until there are count. */
	public void setItemCount(int count) {
		while (rootItems.size() > count) {
			rootItems.get(rootItems.size() - 1).dispose();
		}
		while (rootItems.size() < count) {
			new GridItem(this, SWT.NONE);
		}
	}

	public void remove(int index) {
		getItem(index).dispose();
	}

	public void remove(int start, int end) {
		for (GridItem item : all().subList(start, end + 1).toArray(new GridItem[0])) {
			item.dispose();
		}
	}

	public void remove(int[] indices) {
		List<GridItem> items = new ArrayList<GridItem>();
		for (int index : indices) {
			items.add(getItem(index));
		}
		for (GridItem item : items) {
			item.dispose();
		}
	}

	public void removeAll() {
		for (GridItem item : getRootItems()) {
			item.dispose();
		}
	}

	// ---- settings

	public void setCellSelectionEnabled(boolean enabled) {
		this.cellSelectionEnabled = enabled;
	}

	public void setLinesVisible(boolean visible) {
		this.linesVisible = visible;
		redraw();
	}

	public void setTreeLinesVisible(boolean visible) {
		this.treeLinesVisible = visible;
		redraw();
	}

	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		changed();
	}

	public void setRowHeaderVisible(boolean visible) {
		this.rowHeaderVisible = visible;
		changed();
	}

	public void setRowHeaderRenderer(IRenderer renderer) {
		this.rowHeaderRenderer = renderer;
		redraw();
	}

	public void setRowsResizeable(boolean resizeable) {
		this.rowsResizeable = resizeable;
	}

	public void setItemHeight(int height) {
		this.itemHeight = height;
		changed();
	}

	/** Sizes the header to the tallest column text (texts may have several lines). */
	public void recalculateHeader() {
		GC gc = new GC(this);
		int height = gc.getFontMetrics().getHeight();
		for (GridColumn column : columns) {
			height = Math.max(height, gc.textExtent(column.getText()).y);
		}
		gc.dispose();
		headerHeight = height + 8;
		changed();
	}

	/** Widens or narrows every column to its widest text among the header and the first rows. */
	public void packAllColumns(int maxWidth, int rowCount) {
		GC gc = new GC(this);
		List<GridItem> items = all().subList(0, Math.min(rowCount, all().size()));
		for (int i = 0; i < columns.size(); i++) {
			GridColumn column = columns.get(i);
			int width = gc.textExtent(column.getText()).x + 20;
			for (GridItem item : items) {
				Image image = item.getImage(i);
				width = Math.max(width, gc.textExtent(item.getText(i)).x + 12 + indent(item, column)
						+ (image == null ? 0 : image.getBounds().width + 4));
			}
			column.setWidth(Math.min(width, maxWidth));
		}
		gc.dispose();
	}

	// ---- geometry

	private int headerHeight() {
		return headerVisible ? headerHeight : 0;
	}

	private int rowHeaderWidth() {
		if (!rowHeaderVisible) {
			return 0;
		}
		GC gc = new GC(this);
		int width = gc.textExtent(String.valueOf(Math.max(all().size(), 10))).x + 12;
		gc.dispose();
		return width;
	}

	private int columnX(int index, int rowHeaderWidth) {
		int x = rowHeaderWidth - hOffset;
		for (int i = 0; i < index; i++) {
			x += columns.get(i).getWidth();
		}
		return x;
	}

	Rectangle getCellBounds(GridItem item, int column) {
		int row = shown().indexOf(item);
		if (row < 0 || column >= columns.size()) {
			return new Rectangle(-1000, -1000, 0, 0);
		}
		int y = headerHeight() + (row - topIndex) * itemHeight;
		if (column < 0 || columns.isEmpty()) {
			return new Rectangle(0, y, getClientArea().width, itemHeight);
		}
		return new Rectangle(columnX(column, rowHeaderWidth()), y, columns.get(column).getWidth(), itemHeight);
	}

	private GridItem itemAtY(int y) {
		int row = topIndex + (y - headerHeight()) / itemHeight;
		return y < headerHeight() || row < 0 || row >= shown().size() ? null : shown().get(row);
	}

	private GridColumn columnAtX(int x) {
		int left = rowHeaderWidth() - hOffset;
		for (GridColumn column : columns) {
			if (x >= left && x < left + column.getWidth()) {
				return column;
			}
			left += column.getWidth();
		}
		return null;
	}

	/** @return the row at the point, or null over the header or below the last row */
	public GridItem getItem(Point point) {
		return itemAtY(point.y);
	}

	/** @return the cell (column, row) at the point, or null */
	public Point getCell(Point point) {
		GridItem item = itemAtY(point.y);
		GridColumn column = columnAtX(point.x);
		return item == null || column == null ? null : new Point(columns.indexOf(column), indexOf(item));
	}

	private int indent(GridItem item, GridColumn column) {
		return (column.isTree() ? item.getLevel() * TOGGLE + TOGGLE : 0) + (column.isCheck() ? CHECK + 2 : 0);
	}

	// ---- selection and focus

	public void addSelectionListener(SelectionListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void addTreeListener(TreeListener listener) {
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Expand, typedListener);
		addListener(SWT.Collapse, typedListener);
	}

	private TreeSet<Integer> allColumns() {
		TreeSet<Integer> result = new TreeSet<Integer>();
		for (int i = 0; i < Math.max(1, columns.size()); i++) {
			result.add(i);
		}
		return result;
	}

	/** @return the rows with a selected cell, top to bottom */
	public GridItem[] getSelection() {
		List<GridItem> items = new ArrayList<GridItem>(selection.keySet());
		items.sort((a, b) -> indexOf(a) - indexOf(b));
		return items.toArray(new GridItem[0]);
	}

	public int[] getSelectionIndices() {
		GridItem[] items = getSelection();
		int[] indices = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			indices[i] = indexOf(items[i]);
		}
		return indices;
	}

	/** Selects these rows only (all their cells). */
	public void setSelection(GridItem[] items) {
		selection.clear();
		for (GridItem item : items) {
			selection.put(item, allColumns());
		}
		redraw();
	}

	public void setSelection(int index) {
		setSelection(new int[] { index });
	}

	public void setSelection(int[] indices) {
		selection.clear();
		select(indices);
	}

	public void select(int[] indices) {
		for (int index : indices) {
			if (index >= 0 && index < getItemCount()) {
				selection.put(getItem(index), allColumns());
			}
		}
		redraw();
	}

	public void selectAll() {
		for (GridItem item : all()) {
			selection.put(item, allColumns());
		}
		redraw();
	}

	public void deselectAll() {
		selection.clear();
		redraw();
	}

	/** Selects these cells (column, row) only. */
	public void setCellSelection(Point[] cells) {
		selection.clear();
		for (Point cell : cells) {
			selection.computeIfAbsent(getItem(cell.y), k -> new TreeSet<Integer>()).add(cell.x);
		}
		redraw();
	}

	public void setCellSelection(Point cell) {
		setCellSelection(new Point[] { cell });
	}

	public Point[] getCellSelection() {
		List<Point> cells = new ArrayList<Point>();
		for (GridItem item : getSelection()) {
			for (int column : selection.get(item)) {
				cells.add(new Point(column, indexOf(item)));
			}
		}
		return cells.toArray(new Point[0]);
	}

	public boolean isCellSelected(Point cell) {
		TreeSet<Integer> selected = cell.y < 0 || cell.y >= getItemCount() ? null : selection.get(getItem(cell.y));
		return selected != null && selected.contains(cell.x);
	}

	public void setFocusItem(GridItem item) {
		this.focusItem = item;
		redraw();
	}

	public void setFocusColumn(GridColumn column) {
		this.focusColumn = column;
		redraw();
	}

	/** @return the focus cell (column, row), or null without a focus row and column */
	public Point getFocusCell() {
		return focusItem == null || focusColumn == null ? null : new Point(columns.indexOf(focusColumn), indexOf(focusItem));
	}

	public void showItem(GridItem item) {
		int row = shown().indexOf(item);
		int visibleRows = Math.max(1, (getClientArea().height - headerHeight()) / itemHeight);
		if (row >= 0 && row < topIndex) {
			topIndex = row;
		}
		else if (row >= topIndex + visibleRows) {
			topIndex = row - visibleRows + 1;
		}
		changed();
	}

	public void showSelection() {
		GridItem[] items = getSelection();
		if (items.length > 0) {
			showItem(items[0]);
		}
	}

	private void fire(int type, GridItem item, int detail) {
		Event event = new Event();
		event.item = item;
		event.detail = detail;
		notifyListeners(type, event);
	}

	/** A click or key on a cell: selects it (Ctrl adds or removes it, Shift selects the range from the last one). */
	private void select(GridItem item, GridColumn column, int stateMask) {
		TreeSet<Integer> columnsToSelect = new TreeSet<Integer>();
		if (cellSelectionEnabled && column != null) {
			columnsToSelect.add(columns.indexOf(column));
		}
		else {
			columnsToSelect = allColumns();
		}
		boolean multi = (listStyle & SWT.SINGLE) == 0;
		if ((stateMask & SWT.MOD1) != 0 && multi) {
			TreeSet<Integer> selected = selection.computeIfAbsent(item, k -> new TreeSet<Integer>());
			if (selected.containsAll(columnsToSelect)) {
				selected.removeAll(columnsToSelect);
			}
			else {
				selected.addAll(columnsToSelect);
			}
			if (selected.isEmpty()) {
				selection.remove(item);
			}
		}
		else if ((stateMask & SWT.SHIFT) != 0 && multi && anchorItem != null) {
			selection.clear();
			List<GridItem> items = shown();
			int from = items.indexOf(anchorItem), to = items.indexOf(item);
			for (int i = Math.min(from, to); i <= Math.max(from, to) && i >= 0; i++) {
				selection.put(items.get(i), columnsToSelect);
			}
		}
		else {
			selection.clear();
			selection.put(item, columnsToSelect);
		}
		if ((stateMask & SWT.SHIFT) == 0) {
			anchorItem = item;
		}
		focusItem = item;
		focusColumn = column != null ? column : focusColumn;
		showItem(item);
		fire(SWT.Selection, item, 0);
	}

	// ---- mouse and keys

	private void mouseDown(Event e) {
		if (e.button != 1) {
			return;
		}
		setFocus();
		GridColumn column = columnAtX(e.x);
		if (e.y < headerHeight()) {
			int right = column == null ? 0 : columnX(columns.indexOf(column), rowHeaderWidth()) + column.getWidth();
			GridColumn left = column == null ? null : columns.indexOf(column) > 0 ? columns.get(columns.indexOf(column) - 1) : null;
			if (column != null && right - e.x <= 4 && column.getResizeable()) {
				resizing = column;
			}
			else if (left != null && e.x - (right - column.getWidth()) <= 4 && left.getResizeable()) {
				resizing = left;
			}
			else {
				// A header press here only starts a resize or a header click. In Nebula Grid, a
				// column made moveable can also be dragged to a new place.
				pressedHeader = column;
			}
			if (resizing != null) {
				resizeX = e.x;
				resizeWidth = resizing.getWidth();
			}
			return;
		}
		int rowHeaderWidth = rowHeaderWidth();
		if (rowsResizeable && e.x < rowHeaderWidth && (e.y - headerHeight()) % itemHeight >= itemHeight - 3) {
			resizeRowY = e.y;
			resizeWidth = itemHeight;
			return;
		}
		GridItem item = itemAtY(e.y);
		if (item == null) {
			return;
		}
		if (column != null) {
			int x = e.x - columnX(columns.indexOf(column), rowHeaderWidth) - item.getLevel() * TOGGLE;
			if (column.isTree() && x >= 0 && x < TOGGLE && item.hasChildren()) {
				boolean expand = !item.isExpanded();
				fire(expand ? SWT.Expand : SWT.Collapse, item, 0);
				item.setExpanded(expand);
				return;
			}
			x -= column.isTree() ? TOGGLE : 0;
			if (column.isCheck() && x >= 0 && x < CHECK + 2) {
				item.setChecked(!item.getChecked());
				fire(SWT.Selection, item, SWT.CHECK);
				return;
			}
		}
		select(item, column, e.stateMask);
	}

	private void mouseMove(Event e) {
		if (resizing != null) {
			resizing.setWidth(Math.max(4, resizeWidth + e.x - resizeX));
			return;
		}
		if (resizeRowY >= 0) {
			// Dragging a row border here changes the one shared height, so every row resizes.
			// Nebula Grid keeps a height per row and resizes the dragged row.
			setItemHeight(Math.max(8, resizeWidth + e.y - resizeRowY));
			return;
		}
		// Only column header tooltips are shown here. Nebula Grid also shows tooltips set on
		// items.
		GridColumn column = e.y < headerHeight() ? columnAtX(e.x) : null;
		String tooltip = column == null ? null : column.getHeaderTooltip();
		if (tooltip != getToolTipText()) {
			setToolTipText(tooltip);
		}
	}

	private void mouseUp(Event e) {
		if (resizing != null || resizeRowY >= 0) {
			resizing = null;
			resizeRowY = -1;
		}
		else if (pressedHeader != null && e.y < headerHeight() && columnAtX(e.x) == pressedHeader) {
			Event event = new Event();
			event.stateMask = e.stateMask;
			pressedHeader.notifyListeners(SWT.Selection, event);
		}
		pressedHeader = null;
	}

	private void keyDown(Event e) {
		List<GridItem> items = shown();
		if (items.isEmpty() || columns.isEmpty()) {
			return;
		}
		int row = Math.max(0, items.indexOf(focusItem));
		int column = Math.max(0, columns.indexOf(focusColumn));
		int page = Math.max(1, (getClientArea().height - headerHeight()) / itemHeight - 1);
		switch (e.keyCode) {
		case SWT.ARROW_UP: row--; break;
		case SWT.ARROW_DOWN: row++; break;
		case SWT.ARROW_LEFT: column--; break;
		case SWT.ARROW_RIGHT: column++; break;
		case SWT.PAGE_UP: row -= page; break;
		case SWT.PAGE_DOWN: row += page; break;
		case SWT.HOME: row = 0; break;
		case SWT.END: row = items.size() - 1; break;
		default: return;
		}
		row = Math.max(0, Math.min(items.size() - 1, row));
		column = Math.max(0, Math.min(columns.size() - 1, column));
		select(items.get(row), columns.get(column), e.stateMask);
	}

	// ---- painting

	private void updateScrollBars(int rowHeaderWidth) {
		Rectangle area = getClientArea();
		int visibleRows = Math.max(1, (area.height - headerHeight()) / itemHeight);
		topIndex = Math.max(0, Math.min(topIndex, shown().size() - visibleRows));
		ScrollBar bar = getVerticalBar();
		if (bar != null) {
			bar.setValues(topIndex, 0, Math.max(shown().size(), 1), visibleRows, 1, visibleRows);
			bar.setVisible(shown().size() > visibleRows);
		}
		int width = columnX(columns.size(), rowHeaderWidth) + hOffset;
		hOffset = Math.max(0, Math.min(hOffset, width - area.width));
		bar = getHorizontalBar();
		if (bar != null) {
			bar.setValues(hOffset, 0, Math.max(width, 1), Math.max(1, area.width), 10, Math.max(1, area.width));
			bar.setVisible(width > area.width);
		}
	}

	private void paint(GC gc) {
		int rowHeaderWidth = rowHeaderWidth();
		updateScrollBars(rowHeaderWidth);
		Rectangle area = getClientArea();
		Color lineColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		Color headerColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		List<GridItem> items = shown();
		int y = headerHeight();
		for (int row = topIndex; row < items.size() && y < area.height; row++, y += itemHeight) {
			GridItem item = items.get(row);
			int x = rowHeaderWidth - hOffset;
			for (int i = 0; i < columns.size(); i++) {
				GridColumn column = columns.get(i);
				if (column.getWidth() > 0 && x + column.getWidth() > 0 && x < area.width) {
					paintCell(gc, item, i, new Rectangle(x, y, column.getWidth(), itemHeight));
					if (linesVisible) {
						gc.setForeground(lineColor);
						gc.drawLine(x + column.getWidth() - 1, y, x + column.getWidth() - 1, y + itemHeight - 1);
						gc.drawLine(x, y + itemHeight - 1, x + column.getWidth() - 1, y + itemHeight - 1);
					}
				}
				x += column.getWidth();
			}
			if (rowHeaderVisible) {
				gc.setClipping(0, y, rowHeaderWidth, itemHeight);
				gc.setBackground(headerColor);
				gc.fillRectangle(0, y, rowHeaderWidth, itemHeight);
				gc.setForeground(getForeground());
				// Without a renderer, the row header here stays an empty box. Nebula Grid's
				// default row header renderer draws the row number.
				if (rowHeaderRenderer != null) {
					rowHeaderRenderer.setBounds(new Rectangle(0, y, rowHeaderWidth, itemHeight));
					rowHeaderRenderer.paint(gc, item);
				}
				gc.setForeground(lineColor);
				gc.drawRectangle(0, y - 1, rowHeaderWidth - 1, itemHeight);
				gc.setClipping((Rectangle) null);
			}
		}
		if (headerVisible) {
			paintHeader(gc, rowHeaderWidth, headerColor, lineColor);
		}
	}

	private void paintHeader(GC gc, int rowHeaderWidth, Color headerColor, Color lineColor) {
		gc.setBackground(headerColor);
		gc.fillRectangle(0, 0, getClientArea().width, headerHeight);
		int x = rowHeaderWidth - hOffset;
		for (GridColumn column : columns) {
			int width = column.getWidth();
			if (width > 0) {
				Rectangle bounds = new Rectangle(x, 0, width, headerHeight);
				gc.setClipping(bounds);
				gc.setForeground(getForeground());
				if (column.getHeaderRenderer() != null) {
					column.getHeaderRenderer().setBounds(bounds);
					column.getHeaderRenderer().paint(gc, column);
				}
				else {
					Point size = gc.textExtent(column.getText());
					gc.drawText(column.getText(), x + 4, (headerHeight - size.y) / 2, true);
					if (column.getSort() != SWT.NONE) {
						int ax = x + width - 12, ay = headerHeight / 2;
						gc.setBackground(lineColor);
						gc.fillPolygon(column.getSort() == SWT.UP ? new int[] { ax, ay + 3, ax + 8, ay + 3, ax + 4, ay - 3 }
								: new int[] { ax, ay - 3, ax + 8, ay - 3, ax + 4, ay + 3 });
						gc.setBackground(headerColor);
					}
				}
				gc.setForeground(lineColor);
				gc.drawRectangle(x - 1, -1, width, headerHeight);
			}
			x += width;
		}
		gc.setClipping((Rectangle) null);
		gc.setForeground(lineColor);
		gc.drawLine(0, headerHeight - 1, getClientArea().width, headerHeight - 1);
	}

	private void paintCell(GC gc, GridItem item, int columnIndex, Rectangle bounds) {
		GridColumn column = columns.get(columnIndex);
		boolean selected = isCellSelected(new Point(columnIndex, indexOf(item)));
		Color background = selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : item.getBackground(columnIndex);
		Color foreground = selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : item.getForeground(columnIndex);
		gc.setClipping(bounds);
		gc.setBackground(background != null ? background : getBackground());
		gc.fillRectangle(bounds);
		gc.setForeground(foreground != null ? foreground : getForeground());
		int x = bounds.x + 2, middle = bounds.y + bounds.height / 2;
		if (column.isTree()) {
			x += item.getLevel() * TOGGLE;
			if (treeLinesVisible && item.getParentItem() != null) {
				gc.setLineStyle(SWT.LINE_DOT);
				gc.drawLine(x - TOGGLE + 7, bounds.y, x - TOGGLE + 7, middle);
				gc.drawLine(x - TOGGLE + 7, middle, x + (item.hasChildren() ? 3 : 12), middle);
				gc.setLineStyle(SWT.LINE_SOLID);
			}
			if (item.hasChildren()) {
				gc.drawRectangle(x + 3, middle - 4, 8, 8);
				gc.drawLine(x + 5, middle, x + 9, middle);
				if (!item.isExpanded()) {
					gc.drawLine(x + 7, middle - 2, x + 7, middle + 2);
				}
			}
			x += TOGGLE;
		}
		if (column.isCheck()) {
			if (item.getGrayed()) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
				gc.fillRectangle(x, middle - 6, 12, 12);
			}
			gc.drawRectangle(x, middle - 6, 12, 12);
			if (item.getChecked()) {
				gc.drawPolyline(new int[] { x + 3, middle, x + 5, middle + 3, x + 10, middle - 3 });
			}
			x += CHECK + 2;
		}
		Image image = item.getImage(columnIndex);
		if (image != null) {
			Rectangle size = image.getBounds();
			gc.drawImage(image, x, middle - size.height / 2);
			x += size.width + 3;
		}
		Font font = item.getFont(columnIndex);
		gc.setFont(font != null ? font : getFont());
		String text = item.getText(columnIndex);
		Point size = gc.textExtent(text);
		int free = bounds.x + bounds.width - 4 - x;
		int textX = column.getAlignment() == SWT.RIGHT ? x + free - size.x : column.getAlignment() == SWT.CENTER ? x + (free - size.x) / 2 : x;
		// A column's cell renderer is read here only for its vertical alignment, and the cell is
		// drawn by paintCell. In Nebula Grid, the cell renderer paints the whole cell.
		int vertical = column.getCellRenderer() == null ? SWT.CENTER : column.getCellRenderer().getVerticalAlignment();
		int textY = vertical == SWT.TOP ? bounds.y + 2 : vertical == SWT.BOTTOM ? bounds.y + bounds.height - size.y - 2 : middle - size.y / 2;
		gc.drawText(text, Math.max(x, textX), textY, true);
		if (item == focusItem && column == focusColumn && isFocusControl()) {
			gc.drawFocus(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
		}
		gc.setClipping((Rectangle) null);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = columnX(columns.size(), rowHeaderWidth()) + hOffset;
		int height = headerHeight() + Math.min(shown().size(), 20) * itemHeight;
		Rectangle trim = computeTrim(0, 0, wHint == SWT.DEFAULT ? Math.max(width, 64) : wHint,
				hHint == SWT.DEFAULT ? Math.max(height, 64) : hHint);
		return new Point(trim.width, trim.height);
	}
}
