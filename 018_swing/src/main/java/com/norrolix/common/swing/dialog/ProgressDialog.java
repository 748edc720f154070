/*
 * Modal dialog that shows a task's name, a progress bar and a Cancel button while the task runs on
 * its own thread. init binds the task, passes it this dialog and builds the content. open starts
 * the thread and shows the dialog unless the task already finished or was canceled. A total of -1
 * gives an indeterminate bar; otherwise setValue and setMinAndMax drive it.
 */
package com.norrolix.common.swing.dialog;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.swing.util.ImageFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 进度对话框
 */
public class ProgressDialog extends JDialog
{
    /**
     * Null until init. createContent, open and isCanceled dereference it, so init must run first.
     */
    protected Task task;
    protected JLabel info;
    protected Thread thread;
    protected JProgressBar progressBar;
    protected static final int PROGRESS_BAR_HEIGHT = 20;

    /**
     * Ignored while the bar is indeterminate.
     */
    public void setValue(int n)
    {
        if (!progressBar.isIndeterminate())
        {
            progressBar.setValue(n);
            progressBar.repaint();
        }
    }

    /**
     * Also ignored while indeterminate, which is why init sets that mode before calling it.
     */
    public void setMinAndMax(int min, int max)
    {
        if (!progressBar.isIndeterminate())
        {
            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
        }
    }

    public void init(Task task)
    {
        this.task = task;
        setTitle(task.getTitle());
        task.setDialog(this);
        int total = task.getTotal();

        // Every size query fixes the height at 20, so the fill BOTH in createContent cannot
        // stretch the bar vertically. For example, a preferred size of 146x17 is reported as
        // 146x20.
        progressBar = new JProgressBar()
        {
            @Override
            public Dimension getSize()
            {
                Dimension size = super.getSize();
                return new Dimension(size.width, PROGRESS_BAR_HEIGHT);
            }

            @Override
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                return new Dimension(size.width, PROGRESS_BAR_HEIGHT);
            }

            @Override
            public Dimension getMaximumSize()
            {
                Dimension size = super.getMaximumSize();
                return new Dimension(size.width, PROGRESS_BAR_HEIGHT);
            }

            @Override
            public Dimension getMinimumSize()
            {
                Dimension size = super.getMinimumSize();
                return new Dimension(size.width, PROGRESS_BAR_HEIGHT);
            }
        };

        // Needs progressBar and task to be set, since it adds the bar and reads the task's name
        // and cancel flag.
        createContent();

        // Example: a total of -1 gives an indeterminate bar, and a total of 50 gives the range 0
        // to 50.
        progressBar.setIndeterminate(total == -1);
        if (total != -1)
        {
            setMinAndMax(0, total);
        }
    }

    /**
     * Leaves task null, so init must be called before open.
     */
    public ProgressDialog(Frame parent)
    {
        this(parent, null);
    }

    public ProgressDialog(Frame parent, Task task)
    {
        super(parent, true);
        setSize(getInitSize());
        setLocationRelativeTo(getOwner());
        // The window close button does nothing; only the Cancel path disposes the dialog here.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        if (task != null)
        {
            init(task);
        }
    }

    protected Dimension getInitSize()
    {
        return new Dimension(380, 160);
    }


    protected void createContent()
    {
        // 设置基本面板
        JPanel panel = new JPanel();
        add(panel);
        panel.setLayout(new GridBagLayout());

        JLabel image = new JLabel();
        image.setIcon(ImageFactory.getInfoIcon());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        // The icon spans both rows, beside the name label and the bar.
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 10, 0, 10);
        panel.add(image, c);

        info = new JLabel(task.getName());
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(10, 10, 10, 10);
        panel.add(info, c);

        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(0, 10, 0, 10);
        panel.add(progressBar, c);

        // 取消
        JButton cancelButton = new JButton(Messages.getMessage("common.swing.cancel"));
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 2;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets(20, 10, 10, 10);
        // A non-cancelable task gets a disabled button that has no listener.
        cancelButton.setEnabled(task.isCancelable());
        if (task.isCancelable())
        {
            cancelButton.addActionListener(e -> {
                // Once the task is done, Cancel does nothing.
                if (task.isDone())
                {
                    return;
                }
                // Order: the task's cancel, then the canceled flag, then afterCancel. The dialog
                // is disposed only after those three steps.
                task.cancel();
                task.setCanceled(true);
                task.afterCancel();
                if (ProgressDialog.this.isVisible())
                {
                    ProgressDialog.this.dispose();
                }
            });
        }
        panel.add(cancelButton, c);
    }

    public void open()
    {
        // A new thread is created on each call, and the task is its Runnable. The thread is named
        // after the task.
        thread = new Thread(task);
        thread.setName(task.getName());
        thread.start();
        // If the task finishes or is canceled before this check, the dialog is never shown.
        // Otherwise this modal setVisible blocks until the dialog is closed.
        if (!task.isCanceled() && !task.isDone())
        {
            setVisible(true);
        }
    }

    public void cancel()
    {
        // Null before open, in which case this does nothing.
        if (thread != null)
        {
            thread.interrupt();
        }
    }

    /**
     * 运行对话框
     *
     * @param parent 父窗体
     * @param task   要执行的任务
     */
    public static void run(Frame parent, Task task)
    {
        // Builds, initializes and opens the dialog, so this blocks while it is shown.
        new ProgressDialog(parent, task).open();
    }

    public boolean isCanceled()
    {
        return task.isCanceled();
    }
}
