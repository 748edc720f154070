package com.norrolix.common.swing.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * List下拉列表框model，actionCommand为"update"时通知列表数据已改变
 */
public class ListComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E>, ActionListener
{
    /**
     * Held as passed in, not copied. Changes to it show only after an "update" action event.
     */
    protected List<E> data;
    protected Object selected;

    public ListComboBoxModel(List<E> list)
    {
        this.data = list;
        // An empty list starts with no selection.
        if (!list.isEmpty())
        {
            selected = list.get(0);
        }
    }

    @Override
    public int getSize()
    {
        return data.size();
    }

    @Override
    public E getElementAt(int index)
    {
        // Out-of-range indexes give null instead of throwing.
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public void setSelectedItem(Object item)
    {
        selected = item;
        // Indexes -1, -1 are the combo box convention for "selection changed".
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem()
    {
        return selected;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getActionCommand().equals("update"))
        {
            // Repaints every row after the list was changed outside the model.
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
}
