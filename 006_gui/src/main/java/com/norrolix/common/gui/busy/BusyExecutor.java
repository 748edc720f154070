/*
 * Runs a Notifiable work item. With a shell, the work runs on a new thread while the calling
 * thread keeps pumping SWT events until the work reports done or the shell is disposed. Without a
 * shell, the work runs directly on the caller's thread. The background thread wakes the display
 * when it finishes, so the sleeping loop checks isDone again. cancel sets a flag, cancels an
 * AbstractNotifiable worker and wakes the display.
 */
package com.norrolix.common.gui.busy;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.common.event.Notifiable;
import com.norrolix.common.gui.util.SWTUtility;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 忙执行器，在窗口中执行一个在后台执行的工作项(Notifiable)，并等待其执行结束后，继续执行后续工作。
 *
 */
public class BusyExecutor implements Runnable {

    protected Notifiable worker = null;
    protected Display display = null;
    protected Shell shell = null;
    protected boolean cancel = false;

    /**
     * 这个构造函数一般用在工作在子类中实现的情况里。
     *
     * @param shell 窗体。
     */
    public BusyExecutor(Shell shell) {
        this.shell = shell;
        // display stays null without a shell, and run then takes the direct path.
        display = shell != null ? shell.getDisplay() : null;
    }

    /**
     * @param shell 窗体。
     * @param worker 工作项。
     */
    public BusyExecutor(Shell shell, Notifiable worker) {

        // Unlike the one-argument constructor, this one requires the worker up front; that
        // constructor leaves the worker to setWorker.
        if (worker == null)
            throw new NullPointerException();
        this.worker = worker;
        this.shell = shell;

        display = shell != null ? shell.getDisplay() : null;
    }

    public Shell getShell() {

        return shell;
    }

    public void setWorker(Notifiable worker) {

        this.worker = worker;
    }

    /**
     * 工作执行器入口。
     *
     * @param shell 窗体。
     * @param worker 工作项。
     */
    public static void execute(Shell shell, Notifiable worker) {

        // A null worker is ignored here instead of reaching the constructor's
        // NullPointerException.
        if (worker == null)
            return;
        new BusyExecutor(shell, worker).run();
    }

    @Override
    public void run() {

        // Clears an earlier cancel so the same executor can run again.
        cancel = false;
        if (shell == null) {
            worker.run();
        } else {

            // The busy cursor is shown only while the thread starts; it is back to normal before
            // the wait loop.
            SWTUtility.showBusyCursor(shell);
            startWorker();
            SWTUtility.showNormalCursor(shell);

            // 执行窗体，直到worker完成。
            try {
                while (!worker.isDone() && !shell.isDisposed()) {
                    // When no event is queued the UI thread sleeps until a new event or the
                    // worker's wake call.
                    if (display != null && !display.readAndDispatch())
                        display.sleep();
                }
            } catch (Throwable t) {
                // Errors thrown while dispatching events are passed to the worker as its failure
                // only when it is an AbstractNotifiable.
                if (worker instanceof AbstractNotifiable)
                    ((AbstractNotifiable) worker).fail(t);
            }
        }
    }

    protected void startWorker() {

        new Thread("BusyExecutor") {

            @Override
            public void run() {

                worker.run();

                // Waking the display makes a sleeping run loop check isDone again.
                if (display != null)
                    display.wake();
            }

        }.start();
    }

    /**
     * 取消后台工作项，将输入中断状态标志。
     */
    public void cancel() {

        cancel = true;
        if (worker instanceof AbstractNotifiable) {
            ((AbstractNotifiable) worker).cancel();
        }
        if (display != null) {
            this.display.wake();
        }
    }

    /**
     * 是否取消了任务。
     *
     * @return true表示任务被取消。
     */
    public boolean isCancel() {

        return cancel;
    }

}
