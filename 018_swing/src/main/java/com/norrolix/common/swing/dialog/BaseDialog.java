/*
 * Dialog that returns OK or CANCEL from open and is tied to an owner frame. Hiding it disposes
 * that frame. The window close button goes through canClose. Title and icon changes are mirrored
 * onto the frame.
 */
package com.norrolix.common.swing.dialog;

import com.norrolix.common.swing.listener.WindowListenerAdapter;

import java.awt.Image;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * 基本对话框
 */
public class BaseDialog extends JDialog
{
    public static final int OK = 0;
    public static final int CANCEL = 2;

    /**
     * Starts as CANCEL, so closing the window or hiding without setting a code yields CANCEL.
     */
    protected int returnCode = CANCEL;
    protected MyFrame parent;

    public BaseDialog()
    {
        this(new MyFrame());
    }

    public BaseDialog(MyFrame parent)
    {
        this(parent, true);
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        // Hiding always disposes the owner frame too.
        if (!b && parent != null)
        {
            parent.dispose();
        }
    }

    public BaseDialog(MyFrame parent, boolean modal)
    {
        super(parent, modal);

        this.parent = parent;
        if (parent != null)
        {
            // Closing the owner frame exits the application.
            parent.setDefaultCloseOperation(EXIT_ON_CLOSE);
        }
        // Closing the window does nothing directly; the listener below hides the dialog only when
        // canClose returns true.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowListenerAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if (canClose())
                {
                    setVisible(false);
                }
            }
        });
    }

    /**
     * Override and return false to veto closing from the window button.
     */
    protected boolean canClose()
    {
        return true;
    }

    /**
     * 打开当前窗口
     *
     * @return 操作返回标记
     */
    public int open()
    {
        // For a modal dialog, setVisible(true) blocks until the dialog is hidden, so the code read
        // next is the one set while it was open.
        setLocationRelativeTo(parent);
        setVisible(true);
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    @Override
    public void setTitle(String title)
    {
        // Mirrored so the owner frame carries the same title.
        super.setTitle(title);
        if (parent != null)
        {
            parent.setTitle(title);
        }
    }

    @Override
    public void setIconImage(Image image)
    {
        super.setIconImage(image);
        if (parent != null)
        {
            parent.setIconImage(image);
        }
    }
}
