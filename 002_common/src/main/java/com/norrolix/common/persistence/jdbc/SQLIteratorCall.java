/*
 * Steps through the results of a stored-procedure call run by its SQLCall base. It yields one
 * SQLProcedure per result set or update count, then one more holding the OUT parameter values if
 * there are any. Callers must alternate hasNext() and next(): hasNext() moves the statement
 * forward only after next() has consumed the current result, and it releases the statement once
 * nothing is left.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLProcedure;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class SQLIteratorCall extends SQLCall
{
    private SQLProcedure outValueSQLProcedure;

    private boolean hasNextDone = false;

    private boolean needCheckResult = false;

    public SQLIteratorCall(Connection connection)
    {
        super(connection);
        // Fails at construction, before any call runs, when the current session is suspended.
        this.errorIfSuspend();
    }

    public boolean hasNext() throws SQLException
    {
        this.hasNextDone = true;
        // Closed once every result and the OUT values were handed out.
        if (this.cs == null)
        {
            return false;
        }
        // Set only by next(), so calling hasNext() twice in a row reports the same result instead
        // of skipping one.
        if (this.needCheckResult)
        {
            this.hasResultSet = this.cs.getMoreResults();
            this.updateCount = this.cs.getUpdateCount();
            this.needCheckResult = false;
        }

        // JDBC signals the end of the results with no result set and an update count of -1; only
        // then are the OUT values read.
        if (!this.hasResultSet && this.updateCount == -1)
        {
            Map<String, Object> outValues;
            try
            {
                outValues = getOutValues();
            }
            catch (SQLException e)
            {
                super.close();
                return false;
            }
            // The OUT values come back as one last element, and the statement is released before
            // next() hands that element out.
            if (outValues != null && outValues.size() > 0)
            {
                this.outValueSQLProcedure = new SQLProcedure();
                this.outValueSQLProcedure.setOutValues(outValues);
                super.close();
                return true;
            }
            super.close();
        }
        return this.hasResultSet || this.updateCount != -1;
    }

    public SQLProcedure next() throws SQLException
    {
        return this.next(defaultResultSetProcessor);
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public SQLProcedure next(ResultSetProcessor<?> rsProcessor) throws SQLException
    {

        // Enforces the alternation; because the flag is cleared here, a second next() without
        // hasNext() throws.
        if (!this.hasNextDone)
        {
            throw new SQLException("Call \"hasNext()\" first!");
        }

        this.hasNextDone = false;

        if (this.outValueSQLProcedure != null)
        {
            this.outValueSQLProcedure.setPrintMessage(getPrintMessage());
            return this.outValueSQLProcedure;
        }

        SQLProcedure sqlProcedure = new SQLProcedure();
        sqlProcedure.setPrintMessage(getPrintMessage());

        if (this.hasResultSet)
        {
            ResultSet rs = this.cs.getResultSet();
            sqlProcedure.setResult(processResultSet(rs, rsProcessor));
        }
        else if (this.updateCount != -1)
        {
            sqlProcedure.setUpdateCount(this.updateCount);
        }

        this.needCheckResult = true;

        return sqlProcedure;
    }

    @Override
    public void close()
    {
        // resources are also released by hasNext() once all results have been consumed
        if (this.cs != null)
        {
            super.close();
        }
    }
}
