/*
 * Combo box model whose elements are the keys of a map, kept in the inherited data list. Values
 * are looked up by key or by index. An "update" action resynchronizes the list with the map's
 * current keys.
 */
package com.norrolix.common.swing.combo;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map下拉列表框model
 */
public class MapComboBoxModel<K, V> extends ListComboBoxModel<K>
{
    /**
     * Backing map. getSize reads its size, so the size matches the data list only after
     * construction or an "update".
     */
    protected Map<K, V> map_data;

    /**
     * 空的map的构造函数
     */
    public MapComboBoxModel()
    {
        this(new LinkedHashMap<>());
    }

    /**
     * 指定map数据的构造函数
     *
     * @param map 数据
     */
    public MapComboBoxModel(Map<K, V> map)
    {
        // Copies the keys into a new list, so later map changes reach the list only through an
        // "update" action.
        super(buildIndex(map));
        map_data = map;
    }

    /**
     * 将map的key组成为List
     *
     * @param map 数据
     * @return key组成的List
     */
    private static <E> List<E> buildIndex(Map<E, ?> map)
    {
        return new ArrayList<>(map.keySet());
    }

    @Override
    public int getSize()
    {
        // getSize can disagree with the data list if the map changed since the last update.
        return map_data.size();
    }

    /**
     * actionCommand为"update"时，根据map的key同步更新列表数据
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getActionCommand().equals("update"))
        {
            // First appends keys that are new in the map, in map order. Example: data [a,b] and
            // map keys {b,c} gives data [a,b,c].
            Set<K> keys = new LinkedHashSet<>(map_data.keySet());
            keys.removeAll(this.data);
            this.data.addAll(keys);

            // Then drops the keys the map no longer holds. Continuing the example, copy [a,b,c]
            // minus {b,c} leaves [a], so data becomes [b,c].
            List<K> copy = new ArrayList<>(this.data);
            keys = map_data.keySet();
            copy.removeAll(keys);
            this.data.removeAll(copy);

            // Reports the whole range as changed. An empty map gives the range 0 to -1.
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    /**
     * 取key对应的value
     *
     * @param selectedItem 对应的key值
     * @return V 对应的value值
     */
    public V getValue(Object selectedItem)
    {
        return map_data.get(selectedItem);
    }

    /**
     * 取第i项对应的value
     *
     * @param selectedItem 下标
     * @return V 对应的value值
     */
    public V getValue(int selectedItem)
    {
        return getValue(getElementAt(selectedItem));
    }
}
