/*
 * Combo cell editor whose value can be text that is not in its item list. doSetValue selects the
 * matching item's index, or sets index -1 and writes the raw text into the CCombo. getText
 * reverses this. The CCombo reference is stored by createControl, and getControl and
 * setVisibleItemCount read it.
 */
package com.norrolix.common.gui.table;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TableComboBoxCellEditor extends ComboBoxCellEditor
{
    private CCombo comboBox;
    
    public TableComboBoxCellEditor()
    {
        super();
    }
    
    public TableComboBoxCellEditor(Composite parent, String[] items)
    {
        super(parent, items);
    }

    public TableComboBoxCellEditor(Composite parent, String[] items, int style)
    {
        super(parent, items, style);
    }
    
    
    @Override
    protected Control createControl(Composite parent)
    {
        // getControl and setVisibleItemCount use this field, so they return null or fail before
        // the control has been created.
        comboBox = (CCombo)super.createControl(parent);
        return comboBox;
    }
    
    @Override
    public CCombo getControl()
    {
        return comboBox;
    }
    
    public void setVisibleItemCount(int count)
    {
        comboBox.setVisibleItemCount(count);
    }
    
    @Override
    public void doSetValue(Object value)
    {
        // A null value is ignored, so the previous selection stays.
        if(value == null){
            return;
        }
        
        String[] items = getItems();
        
        int i = 0;
        String str = value.toString();
        // Linear search on the value's toString; with duplicates the first match wins. Items
        // {"a","b"} with value "b" select index 1, while value "c" gives index -1 and the text
        // "c".
        while(i < items.length && ! items[i].equals(str)){
            i++;
        }
        if(i == items.length){
            super.doSetValue(new Integer(-1));
            comboBox.setText(str);
        }else{
            super.doSetValue(new Integer(i));
        }
    }
    
    
    public String getText()
    {
        // The value is an Integer index; -1 means free text, which is read back from the combo
        // itself.
        int selection = ((Integer) this.doGetValue()).intValue();
        if(selection == -1){
            return comboBox.getText();
        }
        return this.getItems()[selection];
    }

}
