/*
 * Runs one SQL string through the handler that fits it: queries go to SQLQuery, data and schema
 * changes to SQLUpdate, and procedure calls to SQLIteratorCall, whose results come back wrapped in
 * an SQLCallIterator. The handler is chosen from the first six characters, lowercased; when those
 * match nothing, the SQL is prepared and its type is read from the statement, with a prefix check
 * as fallback. The chosen handler is kept in sqlOperation so that close() can release it
 * afterwards, and a LazyResultSetProcessor is given its execute id. The paged overload adds a
 * limit clause to queries, and if that fails it retries unpaged and lets a
 * DefaultResultSetProcessor skip and cap the rows.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.util.ReflectUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;

public class SQLExecute extends SQLOperation
{
    /**
     * Returned by getSqlType when no type can be determined; both execute overloads send it, like
     * SQL_UPDATE and any other value, to SQLUpdate.
     */
    public static final int SQL_ANY = 0;

    public static final int SQL_QUERY = 1;

    public static final int SQL_UPDATE = 2;

    public static final int SQL_CALL = 3;

    /**
     * SQL语句所命中的SQL处理器：查询、更新或存储过程
     */
    private SQLOperation sqlOperation;

    /**
     * SQL类型：<br>
     * 1：查询<br>
     * 2：更新<br>
     * 3：存储过程
     */
    private int sqlType;

    public SQLExecute(Connection conn)
    {
        super(conn);
    }

    /**
     * Returns the processor's result for a query, whatever SQLUpdate.execute returns for a change,
     * or an SQLCallIterator for a call; rsProcessor plays no part for changes.
     */
    public <T> Object execute(String sql, ResultSetProcessor<T> rsProcessor) throws SQLException
    {
        Object result = null;
        // Shorter strings skip the prefix check. For example, "exec" (4 chars) is prepared and
        // typed by getSqlType, which still maps it to SQL_CALL when the statement reports no type.
        if (sql.length() >= 6)
        {
            // The prefix is taken without trimming, so SQL that starts with whitespace matches
            // nothing here. For example, "SELECT id FROM t" gives "select", but " select id" gives
            // " selec".
            String prefix = sql.substring(0, 6).toLowerCase();
            // Reset so that a handler left over from an earlier call on this object is not
            // mistaken below for a match.
            this.sqlOperation = null;
            if (prefix.equals("select"))
            {
                this.sqlOperation = new SQLQuery(connection);
                result = ((SQLQuery) this.sqlOperation).execute(sql, rsProcessor);
            }
            else if (prefix.equals("update") || prefix.equals("delete") || prefix.equals("insert")
                    || prefix.equals("create") || prefix.startsWith("alter") || prefix.startsWith("drop")
                    || prefix.startsWith("grant") || prefix.equals("revoke")
                    || (sql.length() > 8 && sql.substring(0, 8).toLowerCase().equals("truncate")))
            {
                // Six characters can't hold "truncate", so eight are checked. The startsWith tests
                // accept the shorter keywords alter, drop and grant followed by any character, as
                // in "drop t".
                this.sqlOperation = new SQLUpdate(connection);
                result = ((SQLUpdate) this.sqlOperation).execute(sql);
            }
            else if (prefix.startsWith("call") || prefix.startsWith("exec")
                    || prefix.startsWith("{"))
            {
                // The call runs now and only the iterator is returned; rsProcessor becomes the
                // default that next() applies to each result set.
                this.sqlOperation = new SQLIteratorCall(connection);
                SQLIteratorCall sqlIteratorCall = (SQLIteratorCall) this.sqlOperation;
                sqlIteratorCall.setDefaultResultSetProcessor(rsProcessor);
                sqlIteratorCall.execute(sql);
                result = new SQLCallIterator(sqlIteratorCall);
            }
            // A prefix that matches no handler falls through and the type is read from a
            // prepared statement.
            if (this.sqlOperation != null)
            {
                // A LazyResultSetProcessor reads rows after this method returns, so it gets the
                // statement's execute id, which SQLOperation.getExecuteId fetches reflectively.
                if (rsProcessor instanceof LazyResultSetProcessor)
                {
                    ((LazyResultSetProcessor) rsProcessor).setData(this.sqlOperation.getExecuteId());
                }
                return result;
            }
        }

        // The statement is prepared only to learn its type and is closed right away; the chosen
        // handler then runs the SQL on its own statement.
        PreparedStatement ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);
        // Only this path writes the field; after a prefix match, the field keeps the value from an
        // earlier call.
        this.sqlType = getSqlType(ps, sql);
        ps.close();
        switch (this.sqlType)
        {
            case SQL_QUERY:
                this.sqlOperation = new SQLQuery(connection);
                result = ((SQLQuery) this.sqlOperation).execute(sql, rsProcessor);
                break;
            case SQL_CALL:
                this.sqlOperation = new SQLIteratorCall(connection);
                SQLIteratorCall sqlIteratorCall = (SQLIteratorCall) this.sqlOperation;
                sqlIteratorCall.setDefaultResultSetProcessor(rsProcessor);
                sqlIteratorCall.execute(sql);
                result = new SQLCallIterator(sqlIteratorCall);
                break;
            // SQL_UPDATE, SQL_ANY and any unknown value are all run as an update.
            default:
                this.sqlOperation = new SQLUpdate(connection);
                result = ((SQLUpdate) this.sqlOperation).execute(sql);
                break;
        }
        if (rsProcessor instanceof LazyResultSetProcessor)
        {
            ((LazyResultSetProcessor) rsProcessor).setData(this.sqlOperation.getExecuteId());
        }
        return result;
    }

    /**
     * Dispatches the same way as the other overload, but queries are paged: offset rows are
     * skipped and at most maxRows are kept. Changes and calls ignore offset and maxRows, and this
     * overload never writes the sqlType field.
     */
    public <T> Object execute(String sql, long offset, long maxRows,
                              ResultSetProcessor<T> rsProcessor) throws SQLException
    {
        if (sql.length() >= 6)
        {
            String prefix = sql.substring(0, 6).toLowerCase();
            if (prefix.equals("select"))
            {
                this.sqlOperation = new SQLQuery(connection);
                Savepoint savepoint = setSavepoint(connection);
                try
                {
                    // Any SQLException from building or running the paged SQL leads to the unpaged
                    // retry, which uses the original sql.
                    String pagedSql = JdbcSupport
                        .getLimitSql(sql, offset, maxRows);
                    Object result = ((SQLQuery) this.sqlOperation).execute(pagedSql, rsProcessor);
                    setLazyData(rsProcessor);
                    return result;
                }
                catch (SQLException e)
                {
                    // The retry reuses this SQLQuery, and executeUnpaged first closes the
                    // statement that failed.
                    return executeUnpaged(sql, offset, maxRows, rsProcessor, savepoint);
                }
            }
            else if (prefix.equals("update") || prefix.equals("delete") || prefix.equals("insert")
                    || prefix.equals("create") || prefix.startsWith("alter") || prefix.startsWith("drop")
                    || prefix.startsWith("grant") || prefix.equals("revoke")
                    || (sql.length() > 8 && sql.substring(0, 8).toLowerCase().equals("truncate")))
            {
                this.sqlOperation = new SQLUpdate(connection);
                return ((SQLUpdate) this.sqlOperation).execute(sql);
            }
            else if (prefix.startsWith("call") || prefix.startsWith("exec") || prefix.startsWith("{"))
            {
                this.sqlOperation = new SQLIteratorCall(connection);
                SQLIteratorCall sqlIteratorCall = (SQLIteratorCall) this.sqlOperation;
                sqlIteratorCall.setDefaultResultSetProcessor(rsProcessor);
                sqlIteratorCall.execute(sql);
                setLazyData(rsProcessor);
                return new SQLCallIterator(sqlIteratorCall);
            }
        }
        PreparedStatement ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);
        int sqlType = getSqlType(ps, sql);
        ps.close();
        switch (sqlType)
        {
            case SQL_QUERY:
                this.sqlOperation = new SQLQuery(connection);
                Savepoint savepoint = setSavepoint(connection);
                try
                {
                    String pagedSql = JdbcSupport
                            .getLimitSql(sql, offset, maxRows);
                    Object result = ((SQLQuery) this.sqlOperation).execute(pagedSql, rsProcessor);
                    setLazyData(rsProcessor);
                    return result;
                }
                catch (SQLException e)
                {
                    return executeUnpaged(sql, offset, maxRows, rsProcessor, savepoint);
                }
            case SQL_CALL:
                this.sqlOperation = new SQLIteratorCall(connection);
                SQLIteratorCall sqlIteratorCall = (SQLIteratorCall) this.sqlOperation;
                sqlIteratorCall.setDefaultResultSetProcessor(rsProcessor);
                sqlIteratorCall.execute(sql);
                setLazyData(rsProcessor);
                return new SQLCallIterator(sqlIteratorCall);
            default:
                this.sqlOperation = new SQLUpdate(connection);
                return ((SQLUpdate) this.sqlOperation).execute(sql);
        }
    }

    /**
     * Inside a transaction, a savepoint taken before the paging SQL, since PostgreSQL aborts the
     * transaction when that SQL fails; null under autocommit.
     */
    static Savepoint setSavepoint(Connection conn) throws SQLException
    {
        return conn.getAutoCommit() ? null : conn.setSavepoint();
    }

    /**
     * Rolls back to the savepoint, if any, and runs the query without the paging SQL; a
     * DefaultResultSetProcessor then skips offset rows and keeps maxRows.
     */
    private <T> T executeUnpaged(String sql, long offset, long maxRows, ResultSetProcessor<T> rsProcessor,
        Savepoint savepoint) throws SQLException
    {
        // For a non-lazy processor, SQLQuery.close returns the failed statement to the pool and
        // clears its fields, so the rerun below borrows a statement or creates a new one.
        this.sqlOperation.close();
        if (savepoint != null)
        {
            // Undoes the failed statement's effect on the open transaction; under autocommit there
            // is no savepoint and nothing to undo.
            connection.rollback(savepoint);
        }
        // Other processor types receive every row of the unpaged query. Example: with offset 20
        // and maxRows 10, a DefaultResultSetProcessor skips rows 1–20 and returns rows 21–30.
        if (rsProcessor instanceof DefaultResultSetProcessor)
        {
            ((DefaultResultSetProcessor) rsProcessor).setOffset(offset);
            ((DefaultResultSetProcessor) rsProcessor).setMaxRows(maxRows);
        }
        T result = ((SQLQuery) this.sqlOperation).execute(sql, rsProcessor);
        setLazyData(rsProcessor);
        return result;
    }

    /**
     * Used by the paged paths to pass the current handler's execute id to a lazy processor.
     */
    private void setLazyData(ResultSetProcessor<?> rsProcessor)
    {
        if (rsProcessor instanceof LazyResultSetProcessor)
        {
            ((LazyResultSetProcessor) rsProcessor).setData(this.sqlOperation.getExecuteId());
        }
    }

    /**
     * Calls a getSqlType method on the statement through reflection, and falls back to prefixes of
     * the whole lowercased SQL only when that gives null. Example: with no reported type, "with x
     * as (select 1) select * from x" matches neither prefix, yields SQL_ANY and is run as an
     * update.
     */
    private int getSqlType(PreparedStatement ps, String sql)
    {
        int sqlType = SQL_ANY;
        Integer sqlTypeInteger = (Integer) ReflectUtil.executeMethod(ps, "getSqlType");
        if (sqlTypeInteger == null)
        {
            String prefix = sql.toLowerCase();
            if (prefix.startsWith("select"))
            {
                sqlType = SQL_QUERY;
            }
            else if (prefix.startsWith("call") || prefix.startsWith("exec"))
            {
                sqlType = SQL_CALL;
            }
        }
        else
        {
            sqlType = sqlTypeInteger;
        }
        return sqlType;
    }

    /**
     * Type found by the last unpaged call that took the prepared-statement path; 0 (SQL_ANY) if
     * none has.
     */
    public int getSqlType()
    {
        return this.sqlType;
    }

    /**
     * SQLQuery.close itself does nothing while only lazy processors have used it, because their
     * result sets must stay readable.
     */
    @Override
    public void close()
    {
        // A call's iterator is handed out and still reads from its statement; hasNext() releases
        // it once all results have been consumed.
        if (this.sqlOperation != null && !(this.sqlOperation instanceof SQLIteratorCall))
        {
            this.sqlOperation.close();
        }
    }
}
