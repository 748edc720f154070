// Stand-in for the Nebula Grid JFace viewers (org.eclipse.nebula.jface.gridviewer), which are not on Maven
// Central: a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;

/** A new {@link GridColumn} of a {@link GridTableViewer} or {@link GridTreeViewer}, with its label provider. */
public class GridViewerColumn extends ViewerColumn {

	private final GridColumn column;

	public GridViewerColumn(ColumnViewer viewer, int style) {
		this(viewer, new GridColumn((Grid) viewer.getControl(), style));
	}

	private GridViewerColumn(ColumnViewer viewer, GridColumn column) {
		super(viewer, column);
		this.column = column;
	}

	public GridColumn getColumn() {
		return column;
	}
}
