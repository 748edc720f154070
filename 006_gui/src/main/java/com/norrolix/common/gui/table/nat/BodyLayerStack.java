/*
 * Builds a NatTable body as a layer stack: a DataLayer reads cells from the provider, a
 * SelectionLayer tracks selection above it, and a ViewportLayer handles scrolling on top. The
 * viewport is set as the underlying layer, so callers see the stack as one layer.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

@SuppressWarnings("all")
public class BodyLayerStack extends AbstractLayerTransform {
	private SelectionLayer selectionLayer;
	private DataLayer bodyDataLayer;
	private ViewportLayer viewportLayer;


	public BodyLayerStack(IDataProvider dataProvider) {
		this.bodyDataLayer = new DataLayer(dataProvider);
		this.selectionLayer = new SelectionLayer(bodyDataLayer);
		this.viewportLayer = new ViewportLayer(selectionLayer);
		setUnderlyingLayer(viewportLayer);
	}


	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}


	public ViewportLayer getViewportLayer() {
		return viewportLayer;
	}

	/**
	 * Sizes go to the DataLayer at the base of the stack, where column widths and row heights are
	 * held.
	 */
	public void setColumnWidthByPosition(int columnPosition, int width) {
		bodyDataLayer.setColumnWidthByPosition(columnPosition, width);
	}

	public void setDefaultRowHeight(int height) {
		bodyDataLayer.setDefaultRowHeight(height);
	}

}
