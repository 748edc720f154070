// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.IRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** Shows the row number (from 1) right-aligned in the row header. */
public class DefaultRowHeaderRenderer implements IRenderer {

	private Rectangle bounds;

	@Override
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		String text = String.valueOf(item.getParent().indexOf(item) + 1);
		Point size = gc.textExtent(text);
		gc.drawString(text, bounds.x + bounds.width - size.x - 4, bounds.y + (bounds.height - size.y) / 2, true);
	}
}
