/*
 * Tab folder that shows whether it is active through its selection gradient and, when its parent
 * is a SplitComposite, passes minimize, maximize, restore and double-click gestures on to that
 * parent. It also lets a tab be hidden and shown again without losing its control. Every control
 * added through addControl carries a five-slot array under CONTROL_DATA. hide fills that array,
 * disposes the item and remembers the control in tabControls by index, and show reads the array
 * back to rebuild the item. setSelection and notifyListeners share a flag: setSelection fires one
 * Selection event itself, and the next Selection event that reaches notifyListeners is then
 * dropped.
 */
package com.norrolix.common.gui.tab;

import com.norrolix.common.gui.custom.SplitComposite;
import com.norrolix.common.gui.util.ColorFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CommonTabFolder extends CTabFolder
{
    /**
     * Key under which addControl and hide store the per-control array that show reads back.
     */
    private static final String CONTROL_DATA = "Control.data";
    private static final boolean CHILD_ITEM_DISPOSED = true;
    private static final boolean CHILD_ITEM_NOT_DISPOSED = false;
    private Image image;
    private boolean active;
    private boolean parentIsSplitPane;
    /**
     * Set to true after setSelection has sent its own Selection event; notifyListeners then
     * swallows the next Selection event once and clears the flag.
     */
    private boolean selectionListenerNotified;
    /**
     * Controls of hidden tabs, keyed by the index passed to hide; show looks the control up by the
     * same index.
     */
    private Map<Integer, Control> tabControls = new HashMap<Integer, Control>(2);

    public CommonTabFolder(Composite parent)
    {
        this(parent, SWT.BORDER);
    }

    public CommonTabFolder(Composite parent, int style)
    {
        super(parent, style);
        // Checked once at construction; the SplitComposite listeners are added only when this is
        // true, and their casts of getParent depend on it.
        parentIsSplitPane = (parent instanceof SplitComposite);
        init();
    }

    protected void init()
    {
        this.setSimple(false);
        this.setUnselectedImageVisible(true);
        this.setUnselectedCloseVisible(false);
        this.setMinimizeVisible(false);
        this.setMaximizeVisible(true);
        // setActive also applies the selection gradient, so a new folder starts with the active
        // colours.
        this.setActive(true);

        if (parentIsSplitPane)
        {
            // Each handler first updates this folder's own minimized or maximized state, then
            // tells the split pane which child index to minimize or maximize, or asks it to
            // restore.
            addCTabFolder2Listener(new CTabFolder2Adapter()
            {
                public void minimize(CTabFolderEvent event)
                {
                    setMinimized(true);
                    SplitComposite splitComposite = (SplitComposite) getParent();
                    splitComposite.minimize(splitComposite.getIndex(CommonTabFolder.this));
                }

                public void maximize(CTabFolderEvent event)
                {
                    setMaximized(true);
                    SplitComposite splitComposite = (SplitComposite) getParent();
                    splitComposite.maximize(splitComposite.getIndex(CommonTabFolder.this));
                }

                public void restore(CTabFolderEvent event)
                {
                    setMinimized(false);
                    setMaximized(false);
                    ((SplitComposite) getParent()).restore();
                }
            });
            addListener(SWT.MouseDoubleClick, new Listener()
            {
                public void handleEvent(Event event)
                {
                    // A double-click toggles the state: when not maximized it maximizes through
                    // the split pane; otherwise it clears both states and asks the split pane to
                    // restore.
                    if (!getMaximized())
                    {
                        setMaximized(true);
                        SplitComposite splitComposite = (SplitComposite) getParent();
                        splitComposite.maximize(splitComposite.getIndex(CommonTabFolder.this));
                    }
                    else
                    {
                        setMinimized(false);
                        setMaximized(false);
                        ((SplitComposite) getParent()).restore();
                    }
                }
            });
        }
    }

    /**
     * The result is the largest of comp's preferred height, the font's line height and the current
     * tab height; for example 18, 15 and 22 give 22. The GC holds a native resource, so it is
     * disposed before returning.
     */
    public int computeTabHeight(Composite comp)
    {
        GC gc = new GC(this);
        int tabHeight = Math.max(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, gc.getFontMetrics().getHeight());
        tabHeight = Math.max(tabHeight, getTabHeight());
        gc.dispose();

        return tabHeight;
    }

    public CTabItem addControl(Control control, String title)
    {
        return addControl(control, title, true);
    }

    public CTabItem addControl(Control control, String title, boolean closable)
    {
        // CommonTabItem records whether SWT.CLOSE was set, so hide can save the close-button flag.
        CTabItem item = new CommonTabItem(this, closable ? SWT.CLOSE : SWT.NONE);

        if (image != null)
        {
            item.setImage(image);
        }

        item.setText(title);
        // A fresh array with the hidden flag false, so show on this tab only selects it.
        control.setData(CONTROL_DATA, new Object[]{ null, null, null, null, CHILD_ITEM_NOT_DISPOSED });
        item.setControl(control);

        return item;
    }

    /**
     * Selecting the index that is already selected returns early and sends no event.
     */
    public void setSelection(int index)
    {
        if (getSelectionIndex() == index)
        {
            return;
        }

        super.setSelection(index);

        // The super call still runs for an out-of-range index, but an event is sent only for an
        // existing item.
        if (index < 0 || index >= getItemCount())
        {
            return;
        }

        Event event = new Event();
        event.item = getItem(index);
        // The flag stays false while listeners run, so Selection events they trigger pass through;
        // it is set afterwards so the next such event is swallowed.
        selectionListenerNotified = false;
        super.notifyListeners(SWT.Selection, event);
        selectionListenerNotified = true;
    }

    public void notifyListeners(int eventType, Event event)
    {
        // Drops exactly one Selection event after setSelection, then lets later events through.
        if (selectionListenerNotified && (eventType == SWT.Selection))
        {
            selectionListenerNotified = false;
            return;
        }

        super.notifyListeners(eventType, event);
    }

    /**
     * Goes straight to the superclass, so this class sends no Selection event for this call.
     */
    public void select(CTabItem item)
    {
        super.setSelection(item);

        if (indexOf(item) == -1)
        {
            return;
        }
    }

    public boolean getActive()
    {
        return active;
    }

    /**
     * Two-colour vertical gradient, reaching the second colour at 100 percent of the tab height;
     * active and inactive folders use different colour pairs.
     */
    public void setActive(boolean active)
    {
        this.active = active;

        if (active)
        {
            setSelectionBackground(new Color[]{ ColorFactory.getColor(229, 237, 252), ColorFactory.getColor(153, 186,
                                                                                                            243) }, new int[]{ 100 }, true);
        }
        else
        {
            setSelectionBackground(new Color[]{ ColorFactory.getColor(255, 255, 255), ColorFactory.getColor(236, 233,
                                                                                                            216) }, new int[]{ 100 }, true);
        }
    }

    /**
     * Applies only to items that addControl creates after this call.
     */
    public void setTabImage(Image image)
    {
        this.image = image;
    }

    /**
     * The index is validated first, then clamped down to the last item; for example, index 4 with
     * 3 items hides item 2.
     */
    public void hide(int index)
    {
        int indexOfItem = index;
        checkIndex(indexOfItem);

        int itemCount = getItemCount();

        while (indexOfItem >= itemCount)
        {
            indexOfItem--;
        }

        CTabItem item = getItems()[indexOfItem];
        Control child = item.getControl();

        if (item.isDisposed())
        {
            return;
        }

        // text, image, style, close button flag, disposed flag
        child.setData(CONTROL_DATA, new Object[]{ item.getText(), item.getImage(), item.getStyle(),
                                                  ((CommonTabItem) item).showClose(), CHILD_ITEM_DISPOSED });

        // Disposing the item leaves the child control alive; it is kept in tabControls under the
        // index the caller passed in.
        item.dispose();

        tabControls.put(index, child);
    }

    public void show(int index)
    {
        checkIndex(index);

        Control control = tabControls.get(index);

        Object[] data = (Object[]) control.getData(CONTROL_DATA);

        // A false flag means the tab is not hidden, so show only selects it.
        if (((Boolean) data[ 4 ]).booleanValue() == false)
        {
            setSelection(index);
            return;
        }

        // A control that is already visible is treated as already shown.
        if (control.isVisible())
        {
            return;
        }
        control.setVisible(true);

        int style = ((Integer) data[ 2 ]).intValue();
        boolean showClose = ((Boolean) data[ 3 ]).booleanValue();

        // SWT.CLOSE is added back when the hidden item had shown a close button.
        if (showClose)
        {
            style |= SWT.CLOSE;
        }

        int itemCount = getItemCount();

        // Clamps the insert position to the item count, so the item is at most appended; for
        // example, index 5 with 3 items inserts at 3.
        while (index > itemCount)
        {
            index--;
        }

        CTabItem item = new CommonTabItem(this, style, index);

        item.setText((String) data[ 0 ]);
        item.setImage((Image) data[ 1 ]);
        // After the control is attached, the shared array's hidden flag is cleared, so a later
        // show only selects the tab.
        item.setControl(control);
        ((Object[]) control.getData(CONTROL_DATA))[ 4 ] = CHILD_ITEM_NOT_DISPOSED;

        setSelection(item);
    }

    /**
     * The valid range is 0 up to the folder's child-control count, not its item count; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    private void checkIndex(int index)
    {
        if ((index >= 0) && (index < super.getChildren().length))
        {
            return;
        }

        throw new ArrayIndexOutOfBoundsException(index);
    }
}
