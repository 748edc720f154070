/*
 * Lays out two table viewers supplied by subclasses, with arrow buttons between them that move the
 * selected row objects from left to right and back. An optional column of up/down buttons reorders
 * rows in the right table. The constructor runs initUI and then initListener, and both consult
 * showUpAndDown to decide whether the up/down buttons are created and wired. Mouse-move listeners
 * record the column under the pointer in leftColumn and rightColumn; the double-click listeners
 * read these to decide whether to fire the matching arrow button. Rows are identified by
 * reference, since getIndex and contains compare with ==.
 */
package com.norrolix.common.gui.item_choose;

import com.norrolix.common.util.MiscUtil;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ItemChooseTableComposite extends Composite {
    //按钮
    private Button rightButton;
    private Button leftButton;
    private Button upButton;
    private Button downButton;

    //列表及鼠标所在列
    private ItemChooseTableViewer leftTv;
    /**
     * Holds the column index under the pointer in the left table, or -1 when the lookup failed. It
     * is 0 before the first mouse movement.
     */
    private int leftColumn;
    private ItemChooseTableViewer rightTv;
    private int rightColumn;

    public ItemChooseTableComposite(Composite parent, int style) {
        super(parent, style);
        init();
    }

    /**
     * Subclasses override this to hide the up/down column. It must return the same value on every
     * call, because initUI creates upButton and downButton only when it is true, and initListener
     * then adds listeners to them.
     */
    protected boolean showUpAndDown() {
        return true;
    }

    /**
     * Runs from the constructor, so the abstract factory methods and showUpAndDown execute before
     * any subclass field initializer or constructor body. Their overrides must not depend on
     * subclass fields.
     */
    private void init() {
        initUI();
        initListener();
    }

    private void initUI() {
        GridLayout gl = new GridLayout();
        // Children fill the columns in creation order: the left table, the arrow column, the right
        // table, then the optional up/down column.
        gl.numColumns = showUpAndDown() ? 4 : 3;
        gl.makeColumnsEqualWidth = false;
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        setLayout(gl);

        //左列表
        leftTv = initLeftTableViewer(this);
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        leftTv.getTable().setLayoutData(gd);

        Composite comp2 = new Composite(this, SWT.NONE);
        // The button column takes only its preferred width but spans the full height. The filler
        // labels above and below the arrows share the spare vertical space, which keeps the arrows
        // centred.
        gd = new GridData(GridData.FILL, GridData.FILL, false, true);
        comp2.setLayoutData(gd);
        gl = new GridLayout();
        gl.numColumns = 1;
        comp2.setLayout(gl);

        gd = new GridData(GridData.FILL, GridData.FILL, false, true);
        new Label(comp2, SWT.NONE).setLayoutData(gd);
        //右按钮
        rightButton = new Button(comp2, SWT.ARROW | SWT.RIGHT | SWT.BORDER);
        //左按钮
        leftButton = new Button(comp2, SWT.LEFT | SWT.ARROW | SWT.BORDER);
        new Label(comp2, SWT.NONE).setLayoutData(gd);

        //右列表
        rightTv = initRightTableViewer(this);
        gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        rightTv.getTable().setLayoutData(gd);

        if (showUpAndDown()) {
            Composite comp4 = new Composite(this, SWT.NONE);
            gd = new GridData(GridData.FILL, GridData.FILL, false, true);
            comp4.setLayoutData(gd);
            gl = new GridLayout();
            gl.numColumns = 1;
            comp4.setLayout(gl);

            gd = new GridData(GridData.FILL, GridData.FILL, false, true);
            new Label(comp4, SWT.NONE).setLayoutData(gd);
            //上按钮
            upButton = new Button(comp4, SWT.ARROW | SWT.UP | SWT.BORDER);
            //下按钮
            downButton = new Button(comp4, SWT.ARROW | SWT.DOWN | SWT.BORDER);
            new Label(comp4, SWT.NONE).setLayoutData(gd);
        }
    }

    private void initListener() {
        //鼠标移动到左表的某列时，获取当前列 columnIndex
        leftTv.getTable().addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                // The column is recomputed on each mouse move. Any throwable from the cell lookup
                // or from reading its column index sets -1, so a later double-click is ignored.
                try {
                    //鼠标移动的坐标x,y
                    ViewerCell cell = leftTv.getProxy().getCell(new Point(e.x, e.y));
                    //当前列
                    leftColumn = cell.getColumnIndex();
                } catch (Throwable e1) {
                    leftColumn = -1;
                }
            }
        });

        //双击左表允许移动的列时，触发右移按钮
        leftTv.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Only the first selected element is tested against canDoubleClickMove, but the
                // arrow button then moves the whole selection. Firing a synthetic Selection event
                // reuses the button's listener instead of repeating the move here.
                Object[] selectionElements = leftTv.getSelectionElements();
                if (selectionElements != null && selectionElements.length > 0 && leftColumn >= 0 && leftTv.canDoubleClickMove(selectionElements[0], leftColumn)) {
                    rightButton.notifyListeners(SWT.Selection, null);
                }
            }

        });

        //鼠标移动到右表的某列时，获取当前列
        rightTv.getTable().addMouseMoveListener(new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                try {
                    // Same tracking as for the left table, kept in rightColumn for the right
                    // table's double-click check.
                    ViewerCell cell = rightTv.getProxy().getCell(new Point(e.x, e.y));
                    rightColumn = cell.getColumnIndex();
                } catch (Throwable e1) {
                    rightColumn = -1;
                }
            }
        });

        //双击右表允许移动的列时，触发左移按钮
        rightTv.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                Object[] selectionElements = rightTv.getSelectionElements();
                if (selectionElements != null && selectionElements.length > 0 && rightColumn >= 0 && rightTv.canDoubleClickMove(selectionElements[0], rightColumn)) {
                    leftButton.notifyListeners(SWT.Selection, null);
                }
            }
        });

        //增加
        rightButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The move runs inside MiscUtil.execute, and a null or empty selection leaves both
                // tables unchanged. Rows are added to and selected in the right table before they
                // are removed from the left.
                MiscUtil.execute(() -> {
                    Object[] objs = leftTv.getSelectionElements();

                    if ((objs == null) || (objs.length == 0)) {
                        return;
                    }

                    rightTv.addElements(objs);
                    rightTv.selectElements(objs);
                    leftTv.removeElements(objs);
                    leftTv.selectElement(null);
                });
            }
        });

        //减少
        leftButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MiscUtil.execute(() -> {
                    Object[] objs = rightTv.getSelectionElements();

                    if ((objs == null) || (objs.length == 0)) {
                        return;
                    }

                    // Mirror of the add action: the rows go from the right table back to the left.
                    leftTv.addElements(objs);
                    leftTv.selectElements(objs);
                    rightTv.removeElements(objs);
                    rightTv.selectElement(null);
                });
            }
        });

        // 若不显示上下移, 则返回
        if (!showUpAndDown()) {
            return;
        }

        //上移
        upButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Object[] selObjs = rightTv.getSelectionElements();
                if (selObjs.length == 0) {
                    return;
                }

                // All rows are fetched and permuted in place by newOrder. They are then removed
                // and re-added so the table shows the new order, and the moved rows are reselected
                // by reference.
                Object[] allObjects = rightTv.getElements();
                newOrder(allObjects, selObjs, true);
                //按新顺序重新加载列表
                rightTv.removeElements(allObjects);
                rightTv.addElements(allObjects);
                rightTv.selectElements(selObjs);
            }
        });

        //下移
        downButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Object[] selObjs = rightTv.getSelectionElements();
                if (selObjs.length == 0) {
                    return;
                }

                Object[] allObjects = rightTv.getElements();
                // Same reload cycle as the up move, with the direction flag set to false.
                newOrder(allObjects, selObjs, false);
                //按新顺序重新加载列表
                rightTv.removeElements(allObjects);
                rightTv.addElements(allObjects);
                rightTv.selectElements(selObjs);
            }
        });
    }

    /**
     * Permutes objs in place. Going up, selected rows are visited first to last and swap with an
     * unselected upper neighbour; going down, they are visited last to first and swap with an
     * unselected lower neighbour. A contiguous selected block therefore moves together when
     * selObjs follows table order, and a block already at the edge stays. Example: rows [A,B,C,D]
     * with B,D selected, moving up, give [B,A,D,C].
     */
    private void newOrder(Object[] objs, Object[] selObjs, boolean up) {
        if (up) {
            for (int i = 0; i < selObjs.length; i++) {
                int idx = getIndex(objs, selObjs[i]);
                if ((idx - 1) < 0) {
                    continue;
                }
                if (!contains(selObjs, objs[idx - 1])) {
                    Object temp = objs[idx - 1];
                    objs[idx - 1] = objs[idx];
                    objs[idx] = temp;
                }
            }
        } else {
            for (int i = selObjs.length - 1; i >= 0; i--) {
                int idx = getIndex(objs, selObjs[i]);
                // Going down, the last row has no lower neighbour and is skipped.
                if ((idx + 1) >= objs.length) {
                    continue;
                }
                if (!contains(selObjs, objs[idx + 1])) {
                    Object temp = objs[idx + 1];
                    objs[idx + 1] = objs[idx];
                    objs[idx] = temp;
                }
            }
        }
    }

    /**
     * Matches by reference with ==, so an object equal to a row but not the same instance is not
     * found; returns -1 when absent.
     */
    private int getIndex(Object[] objs, Object obj) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same reference comparison as getIndex, so only the very objects returned by the
     * selection count as selected.
     */
    private boolean contains(Object[] objs, Object obj) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == obj) {
                return true;
            }
        }

        return false;
    }

    /**
     * True picks the left viewer and false the right, the same convention as the other methods
     * here that take a left flag.
     */
    public ItemChooseTableViewer getTableViewer(boolean left) {
        if (left) {
            return leftTv;
        } else {
            return rightTv;
        }
    }

    public void clearTableViewer(boolean left) {
        if (left) {
            leftTv.removeElements(leftTv.getElements());
        } else {
            rightTv.removeElements(rightTv.getElements());
        }
    }

    /**
     * The viewer is first reset through setElements(null), and the rows then arrive through
     * addElements. A null array leaves the table as that reset left it.
     */
    public void setElements(Object[] elements, boolean left) {
        if (left) {
            leftTv.setElements(null);
            if (elements != null) {
                leftTv.addElements(elements);
            }
        } else {
            rightTv.setElements(null);
            if (elements != null) {
                rightTv.addElements(elements);
            }
        }
    }

    /**
     * Same as the two-argument form, except that the reset also hands columnNames to the viewer.
     */
    public void setElements(String[] columnNames, Object[] elements, boolean left) {
        if (left) {
            leftTv.setElements(columnNames, null);
            if (elements != null) {
                leftTv.addElements(elements);
            }
        } else {
            rightTv.setElements(columnNames, null);
            if (elements != null) {
                rightTv.addElements(elements);
            }
        }
    }

    public Object[] getElements(boolean left) {
        if (left) {
            return leftTv.getElements();
        } else {
            return rightTv.getElements();
        }
    }

    public int getElementsCount(boolean left) {
        if (left) {
            return leftTv.getElementCount();
        } else {
            return rightTv.getElementCount();
        }
    }

    /**
     * Factory hooks called during construction, the left one first. Each must build its viewer
     * with the given parent, so that its table lands in this composite's grid and can take the
     * layout data set in initUI.
     */
    protected abstract ItemChooseTableViewer initRightTableViewer(Composite parent);

    protected abstract ItemChooseTableViewer initLeftTableViewer(Composite parent);
}
