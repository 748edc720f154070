/*
 * Base for the SQL handlers, holding the connection plus the statement, prepared statement and SQL
 * that subclasses run or that callers set in advance. close() does nothing here; handlers that own
 * resources override it.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.ReflectUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * SQL处理器
 *
 */
public abstract class SQLOperation
{
    protected String sql;

    protected Connection connection;

    protected PreparedStatement ps;

    protected Statement statement;

    public SQLOperation(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Called from handler constructors such as SQLIteratorCall's; when there is no current
     * session, nothing is checked.
     */
    protected void errorIfSuspend()
    {
        Session session = SessionContext.currentSession();
        if (session != null)
        {
            session.assertNotSuspend();
        }
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    public void setPreparedStatement(PreparedStatement ps)
    {
        this.ps = ps;
    }

    public void setStatement(Statement statement)
    {
        this.statement = statement;
    }

    /**
     * Calls getExecuteId on the plain statement field through reflection; lazy processors receive
     * the result.
     */
    public Object getExecuteId()
    {
        return ReflectUtil.executeMethod(statement, "getExecuteId");
    }

    public void close()
    {
    }
}
