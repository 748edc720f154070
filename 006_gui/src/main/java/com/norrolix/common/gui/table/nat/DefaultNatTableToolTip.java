/*
 * A NatTable content tooltip that reports a fixed limit of 200 from both getMaxheight and
 * getMaxwidth.
 */
package com.norrolix.common.gui.table.nat;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.tooltip.NatTableContentTooltip;

public class DefaultNatTableToolTip extends NatTableContentTooltip {

	public DefaultNatTableToolTip(NatTable natTable) {
		super(natTable);
	}
	
	
	public int getMaxheight(){
		return 200;
	}
	
	
	public int getMaxwidth(){
		return 200;
	}
}
