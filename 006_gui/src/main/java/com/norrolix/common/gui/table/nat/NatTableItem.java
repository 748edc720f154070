/*
 * Plain SWT item used as a row handle, with nothing added beyond the Item constructor.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * 表格行对象
 */
public class NatTableItem extends Item {

    public NatTableItem(Widget parent, int style) {
        super(parent, style);
    }
}
