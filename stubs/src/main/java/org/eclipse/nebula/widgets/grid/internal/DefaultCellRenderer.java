// Stand-in for the Nebula Grid widget (org.eclipse.nebula.widgets.grid), which is not on Maven Central:
// a small replacement written from the calls 006_gui makes, nothing copied in.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridCellRenderer;

/** The cell layout a column has unless it is given another. */
public class DefaultCellRenderer extends GridCellRenderer {
}
