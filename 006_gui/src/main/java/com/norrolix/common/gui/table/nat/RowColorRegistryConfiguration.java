/*
 * Registers one background-colour cell style for each key of the row-colour map, using the key
 * itself as the config label. RowColorConfigLabelAccumulator attaches those same keys to matching
 * cells, so the two classes must share one map and one key format.
 */
package com.norrolix.common.gui.table.nat;

import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.RGB;

/**
 * 行背景颜色
 */
public class RowColorRegistryConfiguration extends AbstractRegistryConfiguration {

    private Map<String, RGB> filterRowColor;

    public RowColorRegistryConfiguration(Map<String, RGB> filterRowColor) {
        this.filterRowColor = filterRowColor;
    }

    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
        for (String key : filterRowColor.keySet()) {
            RGB rgb = filterRowColor.get(key);
            // A null colour falls back to white, so a key with no colour still gets a style and
            // matching rows are painted white.
            if (rgb == null) {
                rgb = GUIHelper.COLOR_WHITE.getRGB();
            }
            Style cellStyle = new Style();
            cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.getColor(rgb));
            // Only normal display mode is registered, and the style is found by the key label on
            // the cell.
            configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL,
                    key);
        }
    }
}
