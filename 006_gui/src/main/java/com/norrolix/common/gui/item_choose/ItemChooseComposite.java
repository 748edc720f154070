/*
 * Shows two multi-select string lists side by side, with arrow buttons that move the selected
 * strings from one list to the other. When enabled at construction, up and down buttons also
 * reorder the selected strings within the right list. Both constructors run initUI before
 * initListener, and showUD must be settled first because it decides the grid column count and
 * whether the up/down buttons exist and get listeners. Items are matched by their text through
 * indexOf, remove and contains, and getSelectIndex picks where the source list's selection lands
 * after a move.
 */
package com.norrolix.common.gui.item_choose;

import com.norrolix.common.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * 双列表选择器
 */
public class ItemChooseComposite extends Composite {
    private List leftList;
    private List rightList;
    private Composite comp1;
    private Button toRightButton;
    private Button toLeftButton;
    private Composite comp2;
    private Button toUpButton;
    private Button toDownButton;
    /**
     * Read by initUI and initListener; no setter exists, so it is fixed once init has run.
     */
    private boolean showUD = true;
    /**
     * Holds whatever setEnableLR last received; its initial true is never pushed to the buttons
     * until setEnableLR is called.
     */
    private boolean enableLR = true;

    public ItemChooseComposite(Composite parent, int style) {
        super(parent, style);
        init();
    }

    /**
     * 是否显示上下移
     */
    public ItemChooseComposite(Composite parent, int style, boolean showUD) {
        super(parent, style);
        // Assigned before init so that initUI and initListener both see the requested value.
        this.showUD = showUD;
        init();
    }

    private void init() {
        initUI();
        initListener();
    }

    private void initUI() {
        GridLayout gl;
        // The columns hold the left list, the left/right arrows, the right list and then the
        // up/down arrows; without up/down the last column is dropped. Children fill the grid in
        // creation order, so the creation order below fixes their positions.
        if (showUD)
            gl = new GridLayout(4, false);
        else
            gl = new GridLayout(3, false);
        gl.marginTop = 0;
        gl.marginLeft = 0;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        this.setLayout(gl);

        int listType = SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
        leftList = new List(this, listType);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        leftList.setLayoutData(gd);

        comp1 = new Composite(this, SWT.NONE);
        comp1.setLayout(new GridLayout(1, true));
        toRightButton = new Button(comp1, SWT.ARROW | SWT.RIGHT | SWT.BORDER);
        toLeftButton = new Button(comp1, SWT.LEFT | SWT.ARROW | SWT.BORDER);

        rightList = new List(this, listType);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        rightList.setLayoutData(gd);

        if (showUD) {
            comp2 = new Composite(this, SWT.NONE);
            comp2.setLayout(new GridLayout(1, true));
            toUpButton = new Button(comp2, SWT.ARROW | SWT.UP | SWT.BORDER);
            toDownButton = new Button(comp2, SWT.ARROW | SWT.DOWN | SWT.BORDER);
        }

        this.layout();
    }

    private void initListener() {
        toRightButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The selection is captured before anything changes. The text of the nearest
                // unselected item at or above the last selected one is saved, because indices
                // shift once items are removed. Example: left [a,b,c,d] with b,c selected gives
                // index 0, so after the move the left list selects a.
                String[] selects = leftList.getSelection();
                int idx = getSelectIndex(leftList, selects);
                String selectItem = null;
                if (idx >= 0)
                    selectItem = leftList.getItem(idx);

                // Each string is appended to the end of the right list, and the first left item
                // with the same text is removed.
                for (int i = 0; i < selects.length; i++) {
                    rightList.add(selects[i]);
                    leftList.remove(selects[i]);
                }

                if (selects.length != 0)
                    rightList.setSelection(selects);

                // If no unselected item lay above the selection, or nothing was selected, the
                // selection falls back to the first remaining item.
                if (selectItem == null)
                    leftList.select(0);
                else
                    leftList.setSelection(new String[]{selectItem});
            }
        });

        toLeftButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String[] selects = rightList.getSelection();

                // Same steps as the move to the right, in the opposite direction.
                int idx = getSelectIndex(rightList, selects);
                String selectItem = null;
                if (idx >= 0)
                    selectItem = rightList.getItem(idx);

                for (int i = 0; i < selects.length; i++) {
                    leftList.add(selects[i]);
                    rightList.remove(selects[i]);
                }

                if (selects.length != 0)
                    leftList.setSelection(selects);

                if (selectItem == null)
                    rightList.select(0);
                else
                    rightList.setSelection(new String[]{selectItem});
            }
        });

        // 若不显示上下移, 则返回
        if (!showUD) {
            return;
        }

        toUpButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String[] selects = rightList.getSelection();

                // Selected items are visited top to bottom, and each swaps with its upper
                // neighbour only if that neighbour is unselected, so a selected block moves up as
                // a unit. Example: [a,b,c,d] with b,d selected becomes [b,a,d,c]; with a,b
                // selected nothing moves.
                for (int i = 0; i < selects.length; i++) {
                    int index = rightList.indexOf(selects[i]);
                    if ((index - 1) < 0) {
                        continue;
                    }
                    if (!contains(selects, rightList.getItem(index - 1))) {
                        String tempStr = rightList.getItem(index - 1);
                        rightList.setItem(index - 1, selects[i]);
                        rightList.setItem(index, tempStr);
                    }
                }

                // The moved strings are reselected by text, so the selection follows them to their
                // new positions.
                rightList.setSelection(selects);
            }
        });

        toDownButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String[] selects = rightList.getSelection();

                int index = 0;
                // Walking the selection bottom to top lets the lowest selected item move first, so
                // a selected block moves down together. Example: [a,b,c,d] with a,c selected
                // becomes [b,a,d,c].
                for (int i = selects.length - 1; i >= 0; i--) {
                    index = rightList.indexOf(selects[i]);
                    if ((index + 1) > (rightList.getItemCount() - 1)) {
                        continue;
                    }
                    if (!contains(selects, rightList.getItem(index + 1))) {
                        String tempStr = rightList.getItem(index + 1);
                        rightList.setItem(index + 1, selects[i]);
                        rightList.setItem(index, tempStr);
                    }
                }

                rightList.setSelection(selects);
            }
        });
    }

    public boolean isEnableLR() {
        return enableLR;
    }

    //设置左右按钮是否可用
    public void setEnableLR(boolean enableLR) {
        this.enableLR = enableLR;

        // Only the left/right arrows change; up/down reordering stays available.
        toRightButton.setEnabled(enableLR);
        toLeftButton.setEnabled(enableLR);
    }

    /**
     * Returns -1 for a null or empty selection, and also when every item from the last selected
     * one up to the top is selected, because the loop then runs idx below 0.
     */
    private int getSelectIndex(List list, String[] selects) {
        if ((selects == null) || (selects.length == 0)) {
            return -1;
        }

        int idx = 0;
        idx = list.indexOf(selects[selects.length - 1]);

        for (; idx >= 0; idx--) {
            if (!contains(selects, list.getItem(idx))) {
                return idx;
            }
        }

        return idx;
    }

    private boolean contains(String[] strs, String str) {
        for (int i = 0; i < strs.length; i++) {
            if (StringUtil.equals(strs[i], str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces the chosen list's contents and selects the first item. True picks the left list and
     * false the right, as in getItems and removeAll.
     */
    public void setItems(String[] items, boolean left) {
        if (left) {
            leftList.setItems(items);
            leftList.select(0);
        } else {
            rightList.setItems(items);
            rightList.select(0);
        }
    }

    public String[] getItems(boolean left) {
        if (left) {
            return leftList.getItems();
        } else {
            return rightList.getItems();
        }
    }

    public void removeAll(boolean left) {
        if (left) {
            leftList.removeAll();
        } else {
            rightList.removeAll();
        }
    }
}
