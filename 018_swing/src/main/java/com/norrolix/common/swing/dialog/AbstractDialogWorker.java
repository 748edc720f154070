/*
 * Runs one OK press of an AbstractDialog. beforeService and the UI lock run on the event thread
 * via invokeAndWait, service runs on the worker thread, and done restores the UI and then calls
 * afterService or handleServiceException.
 */
package com.norrolix.common.swing.dialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * 公用的工作者线程
 */
public class AbstractDialogWorker extends SwingWorker<Boolean, Integer>
{
    private final AbstractDialog dialog;

    public AbstractDialogWorker(AbstractDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() throws Exception
    {
        // 执行服务之前的准备工作（在事件分发线程中执行）
        FutureTask<Boolean> prepare = new FutureTask<Boolean>(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // Runs on the event thread. A false result skips service, and the UI is not
                // disabled.
                if (dialog.beforeService())
                {
                    // 显示进度条，保存当前界面的状态，并将界面设置为不可编辑状态
                    dialog.showProgressBar();
                    dialog.saveUIState();
                    dialog.disableUI();
                    return true;
                }
                return false;
            }
        });
        // Blocks the worker thread until preparation finishes. An exception from beforeService
        // comes back through prepare.get as an ExecutionException.
        SwingUtilities.invokeAndWait(prepare);
        if (prepare.get())
        {
            // 调用子类重写的service方法
            dialog.service();
            return true;
        }
        return false;
    }

    @Override
    protected void done()
    {
        try
        {
            // 执行服务之后的UI的还原
            dialog.hideProgressBar();
            // Runs on every outcome, including when beforeService returned false or service threw.
            dialog.restoreUI();
            // 执行服务完成之后的处理
            if (get())
            {
                dialog.afterService();
            }
        } catch (Exception e)
        {
            Throwable cause = e;
            // Unwraps nested wrappers. An exception from beforeService is wrapped by prepare.get
            // and again by this get, and the loop reaches the original.
            while (cause instanceof ExecutionException && cause.getCause() != null)
            {
                cause = cause.getCause();
            }
            // A cause that is not an Exception, such as an Error, stays wrapped, and the handler
            // receives the ExecutionException.
            if (cause instanceof Exception)
            {
                e = (Exception) cause;
            }
            e.printStackTrace();
            dialog.handleServiceException(e);
        }
    }
}
