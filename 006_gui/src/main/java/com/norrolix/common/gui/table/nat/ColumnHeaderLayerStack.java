/*
 * Builds a NatTable column header: a DataLayer over the header provider is wrapped in a
 * ColumnHeaderLayer. That layer depends on the body stack for column positions and on the
 * selection layer, so header highlighting follows body selection.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

@SuppressWarnings("all")
public class ColumnHeaderLayerStack<T> extends AbstractLayerTransform {
	private IDataProvider dataProvider;
	private DataLayer dataLayer;
	private ColumnHeaderLayer columnHeaderLayer;


	public ColumnHeaderLayerStack(IDataProvider dataProvider,
			BodyLayerStack bodyLayerStack, 
			SelectionLayer selectionLayer) {

		this.dataProvider = dataProvider;
		this.dataLayer = new DataLayer(dataProvider);		
		// The body stack is the horizontal dependency, which keeps header columns aligned with
		// body columns as the body scrolls.
		this.columnHeaderLayer = new ColumnHeaderLayer(dataLayer, bodyLayerStack, selectionLayer);
		setUnderlyingLayer(columnHeaderLayer);
	}

	public DataLayer getDataLayer() {
		return dataLayer;
	}

	public IDataProvider getDataProvider() {
		return dataProvider;
	}


	public ColumnHeaderLayer getColumnHeaderLayer() {
		return columnHeaderLayer;
	}

}
