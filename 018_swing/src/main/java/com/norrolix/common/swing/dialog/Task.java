/*
 * Base for a job that runs under a progress dialog: subclasses do the work in start(), report
 * progress through work(), and set the done and canceled flags, which are synchronized so another
 * thread can read them. run() calls start() and, only when the job marked itself done, runs
 * afterDone() and disposes the dialog; on an exception it disposes the dialog and passes the
 * exception to handleException.
 */
package com.norrolix.common.swing.dialog;

public abstract class Task implements Runnable {

    public static final int INDETERMINATE = -1;

    protected ProgressDialog dialog;
    protected int worked = 0;
    private final int total;

    public Task(int total) {
        this.total = total;
    }
    
    /**
     * Adds n to the running count and pushes the new count to the dialog; setDialog must be called
     * first.
     */
    public void work(int n) {
        worked += n;
        dialog.setValue(worked);
    }

    public int getTotal() {
        return total;
    }

    public abstract void start() throws Exception;

    private boolean done = false;

    private boolean canceled = false;

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public synchronized void setDone(boolean done) {
        this.done = done;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public abstract String getTitle();

    public abstract boolean isCancelable();

    public abstract void afterDone();

    public abstract void afterCancel();

    public abstract String getName();

    public void handleException(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        throw new RuntimeException(t);
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }
    
    public void cancel() {
        dialog.cancel();
    }
    
    @Override
    public void run() {
        try {
            start();
            if (isDone()) {
                afterDone();
                if (dialog.isVisible())
                    dialog.dispose();
            }
        } catch (Exception e) {
            if (dialog.isVisible()) 
                dialog.dispose();
            handleException(e);
        }
    }
}
