/*
 * Holds the sort column and direction of a table and sorts rows through CommonTableViewer.compare.
 * doSort cycles the direction and tells the viewer through afterSorted. compare negates the result
 * for DESCENDING, and for NONE it treats all elements as equal. getSortImage gives the header
 * arrow for the current direction, or null.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.gui.util.ImageFactory;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.graphics.Image;

public class TableViewerComparator extends ViewerComparator {
	public static final int ASCENDING = 128;

	public static final int DESCENDING = 1024;

	public static final int NONE = 0;

	private static final Image ASCEND_IMAGE = ImageFactory
			.getImage("sort_up.png");

	private static final Image DESCEND_IMAGE = ImageFactory
			.getImage("sort_down.png");

	private int column;

	private int direction;

	private CommonTableViewer commonTableViewer;

	public TableViewerComparator(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	/**
	 * Only the CommonTableViewer constructor sets the viewer that doSort and compare call.
	 */
	public TableViewerComparator(Collator collator) {
		super(collator);
	}

	public Image getSortImage() {
		if (this.direction == ASCENDING)
			return ASCEND_IMAGE;
		if (this.direction == DESCENDING) {
			return DESCEND_IMAGE;
		}
		return null;
	}

	/**
	 * Sorting the same column again cycles NONE, ASCENDING, DESCENDING, NONE, and a new column
	 * always starts ASCENDING. At first the column is 0 and the direction NONE, so sorting column
	 * 0 three times gives ascending, descending, none.
	 */
	public void doSort(int currentColumn) {
		if (currentColumn == this.column) {
			if (this.direction == NONE)
				this.direction = ASCENDING;
			else if (this.direction == ASCENDING)
				this.direction = DESCENDING;
			else {
				this.direction = NONE;
			}
		} else {
			this.column = currentColumn;
			this.direction = ASCENDING;
		}

		this.commonTableViewer.afterSorted(currentColumn, this.direction);
	}

	public int getDirection() {
		return this.direction;
	}

	public Comparator<? super String> getComparator() {
		return super.getComparator();
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		// Every pair compares as equal, so no rows are reordered.
		if (this.direction == NONE)
			return 0;

		int result = this.commonTableViewer.compare(this.column, e1, e2);

		if (this.direction == DESCENDING) {
			result = -result;
		}
		return result;
	}
}
