/*
 * Connects JFace cell editing to CommonTableViewer by reading each property string as a decimal
 * column index; parseInt throws NumberFormatException for any other string.
 */
package com.norrolix.common.gui.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

public class TableCellModifier implements ICellModifier
{
    private CommonTableViewer commonTableViewer;

    public TableCellModifier(CommonTableViewer tableViewer)
    {
        this.commonTableViewer = tableViewer;
    }

    @Override
    public boolean canModify(Object element, String property)
    {
        return commonTableViewer.canModify(element, Integer.parseInt(property));
    }

    @Override
    public Object getValue(Object element, String property)
    {
        return commonTableViewer.getColumnText(element, Integer.parseInt(property));
    }

    @Override
    public void modify(Object element, String property, Object value)
    {
        // JFace may pass the table Item rather than the row element, so the Item is unwrapped to
        // its data; a null value is passed on as "".
        if (element instanceof Item){
            commonTableViewer.modify(((Item)element).getData(), Integer.parseInt(property), value != null ? value : "");
        }else{
            commonTableViewer.modify(element, Integer.parseInt(property), value != null ? value : "");
        }
    }

}
