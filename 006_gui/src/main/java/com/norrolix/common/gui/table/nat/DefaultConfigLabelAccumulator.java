/*
 * Tags each body cell with the labels styled by DefaultColorRegistryConfiguration, based on the
 * null check and the change-tracking sets held by NatTableViewer.
 */
package com.norrolix.common.gui.table.nat;

import java.util.Set;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

@SuppressWarnings("all")
public class DefaultConfigLabelAccumulator implements IConfigLabelAccumulator {

	private NatTableViewer natTableViewer;
	private BodyLayerStack bodyLayer;


	public DefaultConfigLabelAccumulator(NatTableViewer natTableViewer, BodyLayerStack bodyLayer) {
		this.natTableViewer=natTableViewer;
		this.bodyLayer=bodyLayer;
	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {

		// Positions are turned into indexes first, so the row object is found by its place in the
		// data and not by its place on screen.
		int columnIndex = bodyLayer.getColumnIndexByPosition(columnPosition);
		int rowIndex = bodyLayer.getRowIndexByPosition(rowPosition);
		
		Object rowObject = natTableViewer.getRowObjects().get(rowIndex);
		
		Set<Object> rowsToAdd = natTableViewer.getRowsToAdd();
		Set<Object> rowsToDelete = natTableViewer.getRowsToDelete();
		
		if(natTableViewer.getCommonTableViewer().isCellNull(rowObject, columnIndex)){
			configLabels.addLabel("CELL_NULL");
		}
		// A null cell can still get one change label. A modified cell only counts when its row is
		// neither added nor deleted, so add and delete colors win over the modified color. At most
		// one of the three change labels is added.
		if(natTableViewer.getModifiedCells().contains(new NatTableCell(rowObject,columnIndex)) && 
				!rowsToAdd.contains(rowObject) &&
				!rowsToDelete.contains(rowObject)){
			configLabels.addLabel("CELL_MODIFED");
			return;
		}
		else if(rowsToAdd.contains(rowObject)){
			configLabels.addLabel("ROW_TO_ADD");
			return;
		}
		else if(rowsToDelete.contains(rowObject)){
			configLabels.addLabel("ROW_TO_DELETE");
			return;
		}
	}
}
