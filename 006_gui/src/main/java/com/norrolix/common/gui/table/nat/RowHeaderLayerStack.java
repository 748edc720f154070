/*
 * Builds the row header: a DataLayer over the header data provider, wrapped in a RowHeaderLayer
 * that takes its rows from the body stack and its selection state from the selection layer. This
 * transform then exposes that header layer as its own, so the header rows stay aligned with the
 * body rows.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

public class RowHeaderLayerStack extends AbstractLayerTransform {

    public RowHeaderLayerStack(IDataProvider dataProvider, BodyLayerStack bodyLayerStack, SelectionLayer selectionLayer) {
        DataLayer dataLayer = new DataLayer(dataProvider);
        RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(dataLayer, bodyLayerStack, selectionLayer);
        setUnderlyingLayer(rowHeaderLayer);
    }
}
