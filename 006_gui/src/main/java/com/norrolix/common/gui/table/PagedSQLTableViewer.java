/*
 * Table viewer that runs one SQL statement through the JDBC DAO and shows the result one page at a
 * time, with previous and next actions that follow the paging state. setSession, setSql and
 * setPageSize configure it. The flip methods move currentPage and call flipToPage, which queries
 * at the derived offset, loads the columns and rows into the table on the display thread and
 * refreshes the actions. A negative page size fetches the whole result in one query. The actions
 * run the flip through BusyExecutor and rethrow any failure the worker captured as a
 * RuntimeException.
 */
package com.norrolix.common.gui.table;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.common.gui.busy.BusyExecutor;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.IJdbcDao;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.sql.Blob;
import java.sql.Clob;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PagedSQLTableViewer extends CommonTableViewer
{
    protected Action previousAction;
    protected Action nextAction;
    /**
     * 1-based number of the page on show.
     */
    protected int currentPage = 1;
    /**
     * A negative value means unpaged; hasNextPage reports more rows only when this is positive.
     */
    protected int pageSize = -1;
    protected String sql;
    protected Session session;
    protected IJdbcDao jdbcDao = DaoFactory.getDao(IJdbcDao.class);
    /**
     * OS code from SystemUtil, read once; getColumnText compares it with 1.
     */
    private int os = SystemUtil.getOS();
    /**
     * The last table loaded by flipToPage, returned by getBrowser.
     */
    private SQLTable sqlTable;

    public PagedSQLTableViewer(Composite parent)
    {
        super(parent);
    }

    public PagedSQLTableViewer(Composite parent, int style)
    {
        super(parent, style);
    }

    protected int getColumnStyle(int columnIndex)
    {
        return SWT.LEFT;
    }

    protected Object getNullDisplayValue()
    {
        return "NULL";
    }

    protected Object getClobDisplayValue()
    {
        return Messages.getMessage("text.clob");
    }

    protected Object getBlobDisplayValue()
    {
        return Messages.getMessage("text.blob");
    }

    /**
     * element must be an SQLRow. Null is checked first, then LOB values get a placeholder text,
     * byte arrays are shown as hex, and anything else is shown as its value.
     */
    protected Object getColumnText(Object element, int columnIndex)
    {
        SQLRow sqlRow = (SQLRow) element;
        Object content = sqlRow.getValue(columnIndex);

        if (content == null)
        {
            return getNullDisplayValue();
        }
        else if (content instanceof Clob)
        {
            return getClobDisplayValue();
        }
        else if (content instanceof Blob)
        {
            return getBlobDisplayValue();
        }
        else if (content instanceof byte[])
        {
            return StringUtil.bytesToHexString((byte[]) content, true);
        }
        else
        {
            // line breaks and tabs are flattened on every OS but type 1
            if (os != 1)
            {
                return content.toString().replaceAll("[\r\n\t]", " ");
            }
            else
            {
                return content;
            }
        }
    }

    public void setSession(Session session)
    {
        this.session = session;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /**
     * Strips one trailing semicolon after trimming; for example, "select * from t;" becomes
     * "select * from t", and "a;;" becomes "a;".
     */
    public void setSql(String sql)
    {
        this.sql = StringUtil.trim(sql);

        if ((this.sql != null) && (this.sql.length() > 0) && (this.sql.charAt(this.sql.length() - 1) == ';'))
        {
            this.sql = this.sql.substring(0, this.sql.length() - 1);
        }
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Judged from the rows on the current page: a full page means another page is assumed. With
     * pageSize 50, 50 rows give true and 49 give false.
     */
    public boolean hasNextPage()
    {
        if (sql == null)
        {
            return false;
        }

        Object[] nextElements = getElements();

        if ((nextElements == null) || (nextElements.length == 0))
        {
            return false;
        }

        if ((nextElements.length >= pageSize) && (pageSize > 0))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Resets to page 1; this is also how the first page is loaded.
     */
    public SQLTable flipToFirstPage()
    {
        currentPage = 1;
        return flipToPage(currentPage);
    }

    public SQLTable flipToPreviousPage()
    {
        // On page 1 this returns null without running a query.
        if (currentPage <= 1)
        {
            return null;
        }
        currentPage--;
        return flipToPage(currentPage);
    }

    public SQLTable flipToNextPage()
    {
        if (!hasNextPage())
        {
            return null;
        }
        // The page number is advanced before the query, so currentPage already names the new page.
        currentPage++;
        return flipToPage(currentPage);
    }

    protected SQLTable flipToPage(int page)
    {
        // For example, pageSize 50 and page 3 give offset 100. When pageSize is negative, query
        // ignores the offset.
        long offset = pageSize * (page - 1);

        // The query runs on the calling thread; only the table update is passed to the display
        // thread.
        final SQLTable sqlTable = query(offset);

        if (getTable().getDisplay().getThread() != Thread.currentThread())
        {
            // syncExec blocks until the table is updated, so the field and the return value are
            // set only after the rows are in place.
            getTable().getDisplay().syncExec(new Runnable()
            {
                public void run()
                {
                    // Redraw is off while the elements and actions change and back on afterwards,
                    // so the table repaints once.
                    getTable().setRedraw(false);

                    setElements(sqlTable.getColumnNames(), sqlTable.getRows());

                    updateActions();
                    getTable().setRedraw(true);
                }
            });
        }
        else
        {
            getTable().setRedraw(false);

            setElements(sqlTable.getColumnNames(), sqlTable.getRows());

            updateActions();
            getTable().setRedraw(true);
        }

        this.sqlTable = sqlTable;

        return sqlTable;
    }

    protected SQLTable query(long offset)
    {
        // Makes this viewer's session the current one in SessionContext before the DAO call.
        SessionContext.setCurrentSession(session);
        SQLTable sqlTable;

        if (pageSize < 0)
        {
            sqlTable = jdbcDao.select(sql);
        }
        else
        {
            sqlTable = jdbcDao.select(sql, offset, pageSize);
        }

        return sqlTable;
    }

    public SQLTable getBrowser()
    {
        return sqlTable;
    }

    /**
     * Either action may be null if it was never created, so each is checked before its enabled
     * state is set.
     */
    protected void updateActions()
    {
        if (previousAction != null)
        {
            previousAction.setEnabled(currentPage > 1);
        }
        if (nextAction != null)
        {
            nextAction.setEnabled(hasNextPage());
        }
    }

    public Action createPreviousAction()
    {
        previousAction = new PreviousAction();
        // Starts disabled; after each flip, updateActions sets its enabled state.
        previousAction.setEnabled(false);

        return previousAction;
    }

    public Action createNextAction()
    {
        nextAction = new NextAction();
        nextAction.setEnabled(false);
        return nextAction;
    }

    class PreviousAction extends Action
    {
        public PreviousAction()
        {
            String message = Messages.getMessage("common.gui.table.paged_s_q_l_table_viewer.prePage");
            setText(message);
            setToolTipText(message);
            setImageDescriptor(ImageFactory.getImageDescriptor("previous2.png"));
            setDisabledImageDescriptor(ImageFactory.getImageDescriptor("previous2_disabled.png"));
        }

        public void run()
        {
            // runInBusy returns true here; a subclass that returns false makes the flip run
            // directly on the current thread.
            if (runInBusy())
            {
                PreviousNotifier worker = new PreviousNotifier();
                BusyExecutor.execute(getTable().getShell(), worker);

                // Read after execute returns: an unchecked exception is rethrown as is, and any
                // other throwable is wrapped in a RuntimeException.
                Throwable t = worker.getThrowable();

                if (t != null)
                {
                    if (t instanceof RuntimeException)
                    {
                        throw(RuntimeException) t;
                    }
                    else
                    {
                        throw new RuntimeException(t);
                    }
                }
            }
            else
            {
                flipToPreviousPage();
            }
        }
    }

    class NextAction extends Action
    {
        public NextAction()
        {
            String message = Messages.getMessage("common.gui.table.paged_s_q_l_table_viewer.nextPage");
            setText(message);
            setToolTipText(message);
            setImageDescriptor(ImageFactory.getImageDescriptor("next2.png"));
            setDisabledImageDescriptor(ImageFactory.getImageDescriptor("next2_disabled.png"));
        }

        public void run()
        {
            if (runInBusy())
            {
                NextNotifier worker = new NextNotifier();
                BusyExecutor.execute(getTable().getShell(), worker);

                Throwable t = worker.getThrowable();

                if (t != null)
                {
                    if (t instanceof RuntimeException)
                    {
                        throw(RuntimeException) t;
                    }
                    else
                    {
                        throw new RuntimeException(t);
                    }
                }
            }
            else
            {
                flipToNextPage();
            }
        }
    }

    /**
     * A worker whose execute only performs the flip; the action reads any failure back through
     * getThrowable.
     */
    class PreviousNotifier extends AbstractNotifiable
    {
        public PreviousNotifier()
        {
        }

        protected void execute() throws Throwable
        {
            flipToPreviousPage();
        }
    }

    class NextNotifier extends AbstractNotifiable
    {
        public NextNotifier()
        {
        }

        protected void execute() throws Throwable
        {
            flipToNextPage();
        }
    }

    /**
     * Hook that decides whether the page actions go through BusyExecutor.
     */
    protected boolean runInBusy()
    {
        return true;
    }
}
