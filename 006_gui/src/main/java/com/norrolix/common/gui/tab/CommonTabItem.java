/*
 * Tab item that remembers whether it was created with SWT.CLOSE, so the folder can recreate it
 * later with the same close button.
 */
package com.norrolix.common.gui.tab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

public class CommonTabItem extends CTabItem
{
    private boolean showClose;

    public CommonTabItem(CTabFolder parent, int style)
    {
        // With no index given, the item is appended after the existing items.
        this(parent, style, parent.getItemCount());
    }

    public CommonTabItem(CTabFolder parent, int style, int index)
    {
        super(parent, style, index);
        showClose = ((style & SWT.CLOSE) != 0);
    }

    public boolean showClose()
    {
        return showClose;
    }
}
