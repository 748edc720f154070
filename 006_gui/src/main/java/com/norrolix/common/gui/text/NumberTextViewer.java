/*
 * Wraps an SWT Text whose Verify listener vetoes any insertion that is non-empty and fails
 * StringUtil.isNumerical. Empty replacement text, as sent by deletions, is always let through.
 */
package com.norrolix.common.gui.text;

import com.norrolix.common.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumberTextViewer {
	private Text text;
	
	public NumberTextViewer(Composite parent) {
		this(parent, SWT.SINGLE);
	}
	
	public NumberTextViewer(Composite parent, int style) {
		createControl(parent, style);
	}
	
	protected void createControl(Composite parent, int style) {
		text = new Text(parent, style);
		text.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String str = e.text;
				if (StringUtil.isNotEmpty(str) && !StringUtil.isNumerical(str)) {
					e.doit = false;
				}
			}
		});
	}
	
	public Text getControl() {
		return text;
	}
	
	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}
}
