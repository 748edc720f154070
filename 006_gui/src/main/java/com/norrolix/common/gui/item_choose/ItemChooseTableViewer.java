/*
 * Configures a multi-select, full-row-selection table viewer without a row header, and lets a
 * double-click move rows only on cells that canModify reports as not editable.
 */
package com.norrolix.common.gui.item_choose;

import com.norrolix.common.gui.table.CommonTableViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ItemChooseTableViewer extends CommonTableViewer {
    public ItemChooseTableViewer(Composite parent) {
        super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
    }

    @Override
    public boolean isRowHeaderVisible() {
        return false;
    }

    public boolean canDoubleClickMove(Object element, int colIndex) {
        return !canModify(element, colIndex);
    }

    /**
     * Protected, so ItemChooseTableComposite in the same package can call these.
     */
    protected void addElements(Object[] elements) {
        super.add(elements);
    }

    protected void removeElements(Object[] elements) {
        super.remove(elements);
    }
}
