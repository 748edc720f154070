// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Rectangle;

/** Paints a column header in place of the grid's own header text; set with {@link GridColumn#setHeaderRenderer}. */
public abstract class GridHeaderRenderer implements IRenderer {

	protected Rectangle bounds;

	@Override
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
}
