/*
 * Wraps an SWT Text whose Verify listener upper-cases or lower-cases typed or pasted text
 * according to a case mode fixed at construction, upper case by default. The overridden setText
 * clears a shared flag so the next verify event passes program-set text through unchanged, and the
 * listener then re-arms the flag.
 */
package com.norrolix.common.gui.text;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class CaseTextViewer {
	private Text text;

	public static final int CASE_RAW = 0;
	public static final int CASE_UPPER = 1;
	public static final int CASE_LOWER = 2;
	// 默认转换为大写字母
	private int caseType = CASE_UPPER;
	
	/**
	 * Cleared by the overridden setText so the next Verify event skips conversion; the listener
	 * sets it back to true.
	 */
	private boolean verify = true;

	public CaseTextViewer(Composite parent) {
		this(parent, SWT.SINGLE, CASE_UPPER);
	}
	
	public CaseTextViewer(Composite parent, int style) {
		this(parent, style, CASE_UPPER);
	}
	
	public CaseTextViewer(Composite parent, int style, int caseType) {
		this.caseType = caseType;
		createControl(parent, style);
	}

	protected void createControl(Composite parent, int style) {
		text = new Text(parent, style) {
			// 通过程序设置的文本不做大小写转换
			public void setText(String string) {
				verify = false;
				super.setText(string);
			}
			// Left empty because SWT otherwise rejects subclasses of Text with an invalid-subclass
			// error.
			protected void checkSubclass() {
			}
		};
		text.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				if (!verify) {
					verify = true;
					return;
				}
				switch (caseType) {
				case CASE_UPPER:
					e.text = e.text.toUpperCase();
					break;
				case CASE_LOWER:
					e.text = e.text.toLowerCase();
					break;
				default:
					break;
				}
				e.doit = true;
			}
		});
	}
	
	public Text getControl() {
		return text;
	}
}
