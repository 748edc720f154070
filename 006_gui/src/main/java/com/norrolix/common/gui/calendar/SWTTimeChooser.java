/*
 * Pairs an SWTTimeEditor with up and down arrow buttons stacked in a fixed-width column at its
 * right edge. Both buttons share one selection listener that steps whichever editor field last had
 * focus. A resize listener re-lays out the children on every resize. computeSize reports the
 * editor's size plus the button column.
 */
package com.norrolix.common.gui.calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 时间选择器。
 */
public class SWTTimeChooser extends AbstractCalendarComposite {

    /**
     * Pixel width of the button column, used by both computeSize and resize.
     */
    private static final int BUTTON_WIDTH = 16;

    private SWTTimeEditor timeEditor;
    private Button upBtn;
    private Button downBtn;

    private SelectionListener selListener = new SelectionListener() {

        public void widgetDefaultSelected(SelectionEvent e) {

        }

        public void widgetSelected(SelectionEvent e) {

            // Any source other than upBtn is treated as the down button.
            if (e.getSource() == upBtn) {
                timeEditor.up();
            } else {
                timeEditor.down();
            }
        }
    };

    /**
     * SWTTimeChooser实例化构造函数。
     *
     * @param parent 父panel
     * @param style 风格
     */
    public SWTTimeChooser(Composite parent, int style) {
        this(parent, style, true);
    }

    /**
     * SWTTimeChooser实例化构造函数。
     *
     * @param parent 父panel
     * @param style 风格
     * @param showSeconds 是否显示秒钟
     */
    public SWTTimeChooser(Composite parent, int style, boolean showSeconds) {
        // The given style goes to the editor, not to this composite.
        super(parent, SWT.NONE);

        timeEditor = new SWTTimeEditor(this, style, showSeconds);
        upBtn = new Button(this, SWT.ARROW | SWT.UP);
        upBtn.addSelectionListener(selListener);
        downBtn = new Button(this, SWT.ARROW | SWT.DOWN);
        downBtn.addSelectionListener(selListener);

        addListener(SWT.Resize, new Listener() {

            public void handleEvent(Event e) {

                resize();
            }
        });
    }

    /**
     * 计算组件区域。
     *
     * @param wHint 宽度。
     * @param hHint 高度。
     * @param changed 改变状态。
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {

        checkWidget();

        Point strPt = timeEditor.computeSize(wHint, hHint);
        int height = strPt.y;
        // The editor's size for the hints is widened by the button column and then trimmed.
        int width = strPt.x + BUTTON_WIDTH; // 加上按钮区域
        Rectangle trim = computeTrim(0, 0, width, height);

        return new Point(trim.width, trim.height);
    }

    /**
     * 重新调整组件大小，控制面板布局。
     */
    public void resize() {

        Point pt = this.getSize();
        timeEditor.setBounds(0, 0, pt.x - BUTTON_WIDTH, pt.y);

        int btnHeight = 0;
        // Each button gets half the height rounded up. For example, a height of 21 gives 11; the
        // down button starts at 21 / 2 = 10, so the two buttons share one pixel row and together
        // cover the full height.
        if (pt.y % 2 == 0)
            btnHeight = pt.y / 2;
        else
            btnHeight = (pt.y + 1) / 2;
        // up按钮
        upBtn.setBounds(pt.x - BUTTON_WIDTH, 0, BUTTON_WIDTH, btnHeight);
        // down按钮
        downBtn.setBounds(pt.x - BUTTON_WIDTH, pt.y / 2, BUTTON_WIDTH, btnHeight);
    }

    /**
     * 设置当前组件的可编辑性。
     *
     * @param enabled 可编辑性。true为可编辑性。
     */
    public void setEnabled(boolean enabled) {

        // Each child is switched, so the editor's own setEnabled also recolours its separators.
        Control[] children = this.getChildren();
        for (Control c : children) {
            c.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * 获取当前面板中的timeEditor
     *
     * @return timeEditor
     */
    public SWTTimeEditor getTimeEditor() {

        return timeEditor;
    }
}
