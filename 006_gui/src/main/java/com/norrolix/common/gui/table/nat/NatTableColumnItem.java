/*
 * SWT item standing for a NatTable column header; dispose hands the item to the owning
 * NatTableViewer instead of running the default Item disposal.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * 列头
 */
public class NatTableColumnItem extends Item {
    private NatTableViewer natTableViewer;

    public NatTableColumnItem(Widget parent, int style, NatTableViewer natTableViewer) {
        super(parent, style);
        this.natTableViewer = natTableViewer;
    }

    @Override
    public void dispose() {
        natTableViewer.disposeColumn(this);
    }
}
