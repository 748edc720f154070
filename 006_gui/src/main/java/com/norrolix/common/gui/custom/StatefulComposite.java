package com.norrolix.common.gui.custom;

import com.norrolix.common.gui.calendar.AbstractCalendarComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * A <code>StatefulComposite</code> subclass whose state will be saved when
 * disable itself (by calling <code>disableUI</code>) and return to the original
 * state by calling <code>restoreUI</code> method.
 * <p>
 * By default, the following SWT components will be disabled when calling
 * disableUI():
 * <ul>
 * <li><code>Text</code></li>
 * <li><code>Combo</code></li>
 * <li><code>List</code></li>
 * <li><code>Button</code></li>
 * <li><code>Table</code></li>
 * <li><code>Tree</code></li>
 * <li><code>StyledText</code></li>
 * <li><code>CCombo</code></li>
 * <li><code>Spinner</code></li>
 * <li><code>AbstractCalendarComposite</code></li>
 * </ul>
 */
public class StatefulComposite extends Composite {

	protected static final String CONTROL_STATE = "Enable";

	/**
	 * False between disableUI and restoreUI; callers check it through canClose().
	 */
	protected boolean canClose = true;

	/**
	 * Creates a new composite widget.
	 * 
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 */
	public StatefulComposite(Composite parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * Creates a new composite widget.
	 * 
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 * @param style
	 *            the style of widget to construct
	 */
	public StatefulComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(createLayout());
		// Runs from the superclass constructor path, before subclass field initializers, so
		// overrides must not rely on subclass fields.
		createContent(this);
	}

	/**
	 * Create and return the <code>Layout</code> of this composite.
	 * <p>
	 * This method can be overided by subclasses. The default implementation
	 * will create a <code>GridLayout</code> whose margin width, margin height
	 * and spacing are all be zero.
	 * <p>
	 * 
	 * @return
	 */
	protected Layout createLayout() {
		GridLayout g = new GridLayout(1, true);
		g.marginWidth = 0;
		g.marginHeight = 0;
		g.horizontalSpacing = 0;
		g.verticalSpacing = 0;
		return g;
	}

	/**
	 * Creates the content of the composite.
	 * <p>
	 * This method can be overided by subclasses.
	 * <p>
	 * 
	 * @param parent
	 */
	protected void createContent(Composite parent) {
	}

	/**
	 * Determine if the incoming control should be disabled.
	 * <p>
	 * 
	 * @param c
	 * @return
	 */
	protected boolean shouldDisableIt(Control c) {

		// Matching controls are handled as one unit; their children are never visited.
		if ((c instanceof Button) || (c instanceof Text) || (c instanceof Table) || (c instanceof Combo)
				|| (c instanceof List) || (c instanceof Tree) || (c instanceof StyledText) || (c instanceof CCombo)
				|| (c instanceof Spinner) || (c instanceof AbstractCalendarComposite)) {

			return true;
		}

		return false;
	}

	/**
	 * Stores the original enabled state of all controls in the composite.
	 * <p>
	 * 
	 * @param root
	 */
	public void saveUIState(Composite root) {
		for (Control c : root.getChildren()) {
			if (shouldDisableIt(c)) {
				// Must run before disableUI, because restoreUI reads this stored value.
				c.setData(CONTROL_STATE, c.getEnabled());
				continue;
			}
			if (c instanceof Composite) {
				saveUIState((Composite) c);
			}
		}
	}

	/**
	 * Disables all controls in the composite.
	 * <p>
	 * 
	 * @param root
	 */
	public void disableUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (shouldDisableIt(c)) {
				c.setEnabled(false);
				continue;
			}
			if (c instanceof Composite) {
				disableUI((Composite) c);
			}
		}
		// Set only after the whole recursion, and each nested call sets it again.
		canClose = false;
	}

	/**
	 * Restores the composite ui to its original state before calling the
	 * disableUI() method.
	 * <p>
	 * 
	 * @param root
	 */
	public void restoreUI(Composite root) {
		for (Control c : root.getChildren()) {
			if (shouldDisableIt(c)) {
				// Throws if no state was saved for a control, such as one added after saveUIState.
				c.setEnabled((Boolean) c.getData(CONTROL_STATE));
				continue;
			}
			if (c instanceof Composite) {
				restoreUI((Composite) c);
			}
		}
		canClose = true;
	}

	public boolean canClose() {
		return canClose;
	}
}
