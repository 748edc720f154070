/*
 * Tags each body cell with every row-colour key whose column text, in that cell's row, matches the
 * key's value, so the styles registered under those keys apply.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * 行颜色获取
 */
public class RowColorConfigLabelAccumulator implements IConfigLabelAccumulator {
    private NatTableViewer natTableViewer;
    private BodyLayerStack bodyLayer;

    public RowColorConfigLabelAccumulator(NatTableViewer natTableViewer, BodyLayerStack bodyLayer) {
        this.natTableViewer = natTableViewer;
        this.bodyLayer = bodyLayer;
    }

    @Override
    public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
        // The visible position is turned into an index first so that getRowObjects is read at the
        // underlying row rather than at the on-screen position.
        int rowIndex = bodyLayer.getRowIndexByPosition(rowPosition);
        Object rowObject = natTableViewer.getRowObjects().get(rowIndex);
        List<String> keySetList = new ArrayList<String>(natTableViewer.getFilterRowColor().keySet());
        // Keys are visited in reverse map order, so labels are added to the stack in that reversed
        // order.
        Collections.reverse(keySetList);
        for (String key : keySetList) {
            // 键的格式为 "列号=值"
            int separatorIndex = key.indexOf("=");
            // Each key must contain "="; for example the key "3=Done" gives column 3 and value
            // "Done".
            int col = Integer.parseInt(key.substring(0, separatorIndex));
            String value = key.substring(separatorIndex + 1);
            // A row whose column-3 text is "Done" then gets the whole key "3=Done" as its label,
            // the same string under which its style was registered.
            String value2 = natTableViewer.getCommonTableViewer().getColumnTextPublic(rowObject, col)
                    .toString();
            if (StringUtil.equals(value, value2)) {//相同
                configLabels.addLabel(key);
            }
        }
    }
}
