/*
 * Converts dialog units to pixels using the metrics of the dialog font, read once from a control
 * by initFontMetrics and shared by every caller. Until that call succeeds, both conversions return
 * the input unchanged.
 */
package com.norrolix.common.gui.common;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public class DLUsToPixels {
	private static FontMetrics fontMetrics;
	
	public static void initFontMetrics(Control control) {
		if (control == null) {
			return;
		}
		// The GC is used only to read the metrics and is disposed right after. Nothing changes if
		// this is called again, except that the stored metrics are replaced.
		GC gc = new GC(control);
		gc.setFont(JFaceResources.getDialogFont());
		fontMetrics = gc.getFontMetrics();
		gc.dispose();
	}
	
	public static int convertHorizontalDLUsToPixels(int dlus) {
		int pixes = dlus;
		// Without metrics the value passes through as is: convertHorizontalDLUsToPixels(7) returns
		// 7.
		if (fontMetrics != null) {
			pixes = Dialog.convertHorizontalDLUsToPixels(fontMetrics, dlus);
		}
		return pixes;
	}
	
	public static int convertVerticalDLUsToPixels(int dlus) {
		int pixes = dlus;
		if (fontMetrics != null) {
			pixes = Dialog.convertVerticalDLUsToPixels(fontMetrics, dlus);
		}
		return pixes;
	}
}
