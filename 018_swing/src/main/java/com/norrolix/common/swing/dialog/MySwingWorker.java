/*
 * Runs the application load on a background thread. When finished, it hides the load dialog, which
 * ends its modal open, and rethrows a load failure on the event thread.
 */
package com.norrolix.common.swing.dialog;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * 自定义线程
 */
class MySwingWorker extends SwingWorker<Void, Integer>
{
    private IApplicationLoad load;
    private ApplicationLoadDialog dialog;

    public MySwingWorker(IApplicationLoad load, ApplicationLoadDialog dialog)
    {
        this.load = load;
        this.dialog = dialog;
    }


    @Override
    protected Void doInBackground() throws Exception
    {
        // An exception from load is captured by SwingWorker and retrieved in done through get.
        load.load();
        return null;
    }

    @Override
    protected void done()
    {
        try
        {
            get();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that get cleared.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
            // Rethrows the load failure's cause, unwrapped from ExecutionException, as an
            // unchecked exception on the event thread.
            throw new RuntimeException(e.getCause());
        }
        finally
        {
            // Hides the dialog even when load failed. This runs before the exception leaves done.
            dialog.setVisible(false);
        }
    }
}
