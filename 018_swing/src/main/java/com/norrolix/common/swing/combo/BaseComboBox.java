/*
 * Combo box whose items are either plain elements or the keys of an insertion-ordered map. When a
 * non-empty map is set, the renderer shows each key's mapped value instead of the key. Text lookup
 * and selection go by each item's toString.
 */
package com.norrolix.common.swing.combo;

import com.norrolix.common.util.MiscUtil;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * 基本下拉列表框
 */
public class BaseComboBox<E> extends JComboBox<E>
{
    /**
     * Maps each item key to the value the renderer shows. For example, with {1 → "Red"}, item 1 is
     * displayed as "Red".
     */
    public Map<E, ?> items;

    public BaseComboBox()
    {
        setRenderer(new BasicComboBoxRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // With no map, or an empty one, the item itself is rendered.
                if (MiscUtil.isNotEmpty(items))
                {
                    value = items.get(value);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
    }

    public void setItems(LinkedHashMap<E, ?> items)
    {
        // The box is cleared first, so a null or empty map leaves it empty.
        removeAllItems();

        this.items = items;
        if (MiscUtil.isEmpty(items))
        {
            return;
        }
        items.keySet().forEach(o -> addItem(o));
    }

    public void setItems(E[] items)
    {
        removeAllItems();
        if (items == null)
        {
            return;
        }
        for (E item : items)
        {
            addItem(item);
        }
    }

    @SuppressWarnings("unchecked")
    public void setText(String text)
    {
        int count = getItemCount();
        for (int i = 0; i < count; i++)
        {
            // The first item whose toString equals text is selected. If nothing matches, the
            // current selection stays.
            if (getItemAt(i).toString().equals(text))
            {
                setSelectedIndex(i);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public String getText()
    {
        // Returns the selected item's toString, which is the key and not the displayed map value,
        // or "" when nothing is selected.
        if (getSelectedItem() == null)
        {
            return "";
        }
        return getSelectedItem().toString();
    }

    public void select(int i)
    {
        // Out-of-range indexes are ignored, e.g. -1, or 3 in a three-item box.
        if ((i < 0) || (i >= getItemCount()))
            return;
        setSelectedIndex(i);
    }
}
