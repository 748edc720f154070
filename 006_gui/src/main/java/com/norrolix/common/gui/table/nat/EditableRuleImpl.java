/*
 * Tells NatTable whether a cell may be edited by passing each column and row index pair to
 * CommonTableViewer's canModify check.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.config.EditableRule;

public class EditableRuleImpl extends EditableRule {
    private NatTableViewer ntv;

    public EditableRuleImpl(NatTableViewer ntv) {
        this.ntv = ntv;
    }

    @Override
    public boolean isEditable(int columnIndex, int rowIndex) {
        return ntv.getCommonTableViewer().canModify(columnIndex, rowIndex);
    }
}
