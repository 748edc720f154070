/*
 * Dialog with a null parent whose OK button closes with OK directly, never starting the worker.
 * The service hooks are therefore empty defaults, with no progress bar.
 */
package com.norrolix.common.swing.dialog;

public abstract class SimpleDialog extends AbstractDialog
{
    public SimpleDialog()
    {
        super(null);
    }

    @Override
    protected boolean beforeService()
    {
        return true;
    }

    @Override
    protected void okPressed()
    {
        disposeWithOk();
    }

    @Override
    protected void service() throws Exception
    {

    }

    @Override
    protected boolean isProgressBarVisible()
    {
        return false;
    }

    @Override
    protected void handleServiceException(Throwable t)
    {

    }
}
