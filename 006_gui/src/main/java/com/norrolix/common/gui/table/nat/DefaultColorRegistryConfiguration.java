/*
 * Registers the cell styles behind the change-tracking labels. Modified cells, rows to add and
 * rows to delete get NatTableViewer's background colors, and null cells get a text color built
 * from the RGB passed in. Each style is bound to its config label in NORMAL display mode.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.RGB;

@SuppressWarnings("all")
public class DefaultColorRegistryConfiguration extends AbstractRegistryConfiguration {

	private RGB nullRgb;

	public DefaultColorRegistryConfiguration(RGB nullRgb){
		this.nullRgb=nullRgb;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {

		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, NatTableViewer.CELL_MODIFIED_COLOR);
		// The label string must match the one DefaultConfigLabelAccumulator adds, spelling
		// included, or the style never applies.
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle, 
				DisplayMode.NORMAL, 
				"CELL_MODIFED");
		
		Style cellStyle1 = new Style();
		cellStyle1.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, NatTableViewer.ROW_ADD_COLOR);
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle1, 
				DisplayMode.NORMAL,
				"ROW_TO_ADD");
		
		Style cellStyle2 = new Style();
		cellStyle2.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, NatTableViewer.ROW_DELETE_COLOR);
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle2, 
				DisplayMode.NORMAL, 
				"ROW_TO_DELETE");
		
		Style cellStyle3 = new Style();
		// Only the text color is set, so a null cell keeps the background from the theme or from
		// another label.
		cellStyle3.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, GUIHelper.getColor(nullRgb));
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE, 
				cellStyle3,
				DisplayMode.NORMAL,
				"CELL_NULL");
	}

}
