// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;

/** How the cells of a column are laid out: the grid draws them with the vertical alignment given here. */
public abstract class GridCellRenderer {

	private int verticalAlignment = SWT.CENTER;

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	/** @param alignment SWT.TOP, SWT.CENTER or SWT.BOTTOM */
	public void setVerticalAlignment(int alignment) {
		this.verticalAlignment = alignment;
	}
}
