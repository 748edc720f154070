/*
 * Lets callers hide child controls so that this composite's getChildren leaves them out, while
 * show puts them back. Each child's hidden state lives in that child's own data under a private
 * key. Dispose shows hidden children again before the composite is disposed.
 */
package com.norrolix.common.gui.custom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Overrides a <code>Composite</code> child's new <code>hide</code> and
 * <code>show</code> methods. This composite's <code>getChildren</code> returns
 * only non-hidden children. The implementation uses Control's Data field.
 */
public class HideEnabledComposite extends Composite {
  private static final String HIDDEN_KEY = "HideEnabledComposite.HIDDEN_KEY"; //$NON-NLS-1$

  private static final Object HIDDEN_VALUE = "HideEnabledComposite.HIDDEN_VALUE"; //$NON-NLS-1$

  private static final Object NULL_VALUE = ""; //$NON-NLS-1$

  public HideEnabledComposite(Composite parent, int style) {
    super(parent, style);
  }

  @Override
  public Control[] getChildren() {
    Control[] children = super.getChildren();
    List<Control> visibleChildren = new ArrayList<Control>();
    for (Control child : children) {
      if (!isHidden(child)) {
        visibleChildren.add(child);
      }
    }
    return visibleChildren.toArray(new Control[visibleChildren.size()]);
  }

  public boolean isHidden(Control child) {
    // The check is by identity against the shared HIDDEN_VALUE object. Any other data, including
    // null or NULL_VALUE, counts as not hidden.
    if (child.getData(HIDDEN_KEY) == HIDDEN_VALUE) {
      return true;
    }
    return false;
  }

  public void hide(Control child) {
    child.setData(HIDDEN_KEY, HIDDEN_VALUE);
    child.setVisible(false);
  }

  public void show(Control child) {
    // Show overwrites the key with NULL_VALUE instead of clearing it, and isHidden treats that as
    // visible.
    child.setData(HIDDEN_KEY, NULL_VALUE);
    child.setVisible(true);
  }

  @Override
  public void dispose() {
    // This calls super.getChildren because the overridden getChildren filters hidden children out,
    // and the loop must reach them to show them.
    Control[] children = super.getChildren();
    for (Control child : children) {
      if (isHidden(child)) {
        show(child);
      }
    }
    super.dispose();
  }
}
