/*
 * Adjusts the modern NatTable theme: it sets the font from FontFactory and uses NatTableViewer's
 * selection colors with black text for header selection. Header painters are swapped for padded
 * ones, and sorted headers get a sort-icon painter. setDefaultBgColor gives every row one
 * background.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.util.FontFactory;

import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortIconPainter;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.theme.ModernNatTableThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("all")
public class CustomNatTableThemeConfiguration extends ModernNatTableThemeConfiguration {
	
	public CustomNatTableThemeConfiguration(TextPainter textPainter, Composite parent) {
		defaultFont = FontFactory.getFont("org.norrolix.common.gui.table_and_tree_font");

		
		selectionAnchorSelectionBgColor=NatTableViewer.SELECTION_ANCHOR_COLOR;
		
		cHeaderSelectionBgColor = NatTableViewer.SELECTION_COLOR;
		cHeaderSelectionFgColor = GUIHelper.COLOR_BLACK;
		
		cHeaderFullSelectionBgColor = NatTableViewer.SELECTION_COLOR;
		cHeaderFullSelectionFgColor = GUIHelper.COLOR_BLACK;
		
		// The sort icon is drawn at the right edge of the header text.
		SortableHeaderTextPainter headerTextPainter=new SortableHeaderTextPainter(textPainter, CellEdgeEnum.RIGHT, new SortIconPainter(false), false, 0, false);
		
    // PaddingDecorator takes top, right, bottom and left padding, so header text gets 5 pixels
    // above and below and 10 at each side.
    cHeaderCellPainter = new PaddingDecorator(textPainter, 5, 10, 5,10 );
	// The trailing false stops the decorator painting a background, leaving that to the outer
	// BackgroundPainter.
	cHeaderSelectionCellPainter = new BackgroundPainter(new PaddingDecorator(textPainter, 5, 10, 5,10,false));
	
	// One painter instance serves both sorted and selected sorted headers, with no vertical
	// padding, 2 pixels right and 5 left.
	BackgroundPainter sortedHeaderCellPainter = new BackgroundPainter(new PaddingDecorator(headerTextPainter, 0,2, 0, 5,false));
	
	sortHeaderCellPainter = sortedHeaderCellPainter;
	selectedSortHeaderCellPainter = sortedHeaderCellPainter;

    rHeaderSelectionBgColor = NatTableViewer.SELECTION_COLOR;
    rHeaderSelectionFgColor = GUIHelper.COLOR_BLACK;
    
    rHeaderFullSelectionBgColor = NatTableViewer.SELECTION_COLOR;
    rHeaderFullSelectionFgColor = GUIHelper.COLOR_BLACK;
	// Row header text is neither wrapped nor given its own background, and is padded 10 pixels at
	// each side.
	rHeaderCellPainter = new PaddingDecorator(new TextPainter(false,false), 0,10, 0, 10);
	}
	
	/**
	 * Even and odd rows take the same color as the default, so rows are not striped.
	 */
	public void setDefaultBgColor(Color c){
		this.defaultBgColor = c;
		this.evenRowBgColor = c;
		this.oddRowBgColor = c;
	}
	public Color getDefaultBgColor(){
		return this.defaultBgColor;
	}

}
