// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Paints one part of a {@link Grid} (a row header, a column header) within the bounds it is given. */
public interface IRenderer {

	/**
	 * Nebula's IRenderer also declares computeSize and the hover, selection and focus setters.
	 */
	void setBounds(Rectangle bounds);

	/** @param value the {@link GridItem} of a row header, the {@link GridColumn} of a column header */
	void paint(GC gc, Object value);
}
