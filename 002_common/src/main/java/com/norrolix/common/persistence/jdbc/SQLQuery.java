/*
 * Runs queries either as plain SQL on a pooled or new Statement, or as a PreparedStatement with
 * bound parameters, and hands each ResultSet to the caller's processor. Whether close() releases
 * the statements depends on the processors used. A LazyResultSetProcessor keeps reading after
 * execute returns, so the statements stay open until a non-lazy processor has run on this
 * instance. Released statements go back to StatementPool.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;

/**
 * 查询SQL处理器
 *
 */
public class SQLQuery extends SQLOperation
{
    private static final Log log = LogFactory.getLog(SQLQuery.class);

	private ResultSet rs;

    /**
     * Used both to pick a pooled statement and to create or prepare a new one, so it must be set
     * before the first execute.
     */
    private int resultSetType = ResultSet.TYPE_FORWARD_ONLY;

    /**
     * Sticky: once any execute runs with a non-lazy or null processor, it stays true.
     */
    private boolean shouldClose;

    public SQLQuery(Connection conn)
    {
        super(conn);
    }

    public void setResultSetType(int resultSetType)
    {
        this.resultSetType = resultSetType;
    }

    public <T> T execute(String sql, ResultSetProcessor<T> rsProcessor)
        throws SQLException
    {
        // A statement held from an earlier call is reused; otherwise the pool is tried, and a new
        // statement with the configured type is created only if the pool has none.
        if (statement == null)
        {
            statement = StatementPool.borrowStatement(connection, this.resultSetType);
        }

        if (statement == null)
        {
            statement = connection.createStatement(this.resultSetType,
                ResultSet.CONCUR_READ_ONLY);
        }

        shouldClose = shouldClose || !(rsProcessor instanceof LazyResultSetProcessor);

        ResultSet result = statement.executeQuery(sql);
        // With no processor, the result set is not read and null is returned.
        if (rsProcessor == null)
        {
            return null;
        }
        return rsProcessor.process(result);
    }

    public <T> T execute(String sql, List<Object> params, ResultSetProcessor<T> rsProcessor)
        throws SQLException
    {
        // Without parameters, the SQL runs as plain text on a Statement.
        if (params == null || params.size() == 0)
        {
            return execute(sql, rsProcessor);
        }
        // Prepared once per instance; later calls rebind parameters on that same statement,
        // whatever sql they pass.
        if (ps == null)
        {
            ps = connection.prepareStatement(sql, this.resultSetType,
                ResultSet.CONCUR_READ_ONLY);
        }
        // JDBC parameter indexes start at 1, hence i + 1; a null element is bound with type NULL.
        for (int i = 0; i < params.size(); i++)
        {
            Object obj = params.get(i);
            if (obj == null)
            {
                ps.setNull(i + 1, Types.NULL);
            }
            else if (obj instanceof String)
            {
                ps.setString(i + 1, (String) obj);
            }
            else if (obj instanceof Integer)
            {
                ps.setInt(i + 1, (Integer) obj);
            }
            else if (obj instanceof Long)
            {
                ps.setLong(i + 1, (Long) obj);
            }
            else if (obj instanceof Double)
            {
                ps.setDouble(i + 1, (Double) obj);
            }
            else if (obj instanceof Timestamp)
            {
                // Timestamp is checked before java.util.Date, its superclass, so its time part is
                // kept instead of being bound as a date.
                ps.setTimestamp(i + 1, (Timestamp) obj);
            }
            else if (obj instanceof Date)
            {
                // Any other java.util.Date is converted to java.sql.Date through its millisecond
                // value.
                ps.setDate(i + 1, new java.sql.Date(((Date) obj).getTime()));
            }
            else if (obj instanceof java.sql.Date)
            {
                ps.setDate(i + 1, (java.sql.Date) obj);
            }
            else
            {
                ps.setObject(i + 1, obj);
            }
        }

        shouldClose = shouldClose || !(rsProcessor instanceof LazyResultSetProcessor);

        ResultSet result = ps.executeQuery();
        if (rsProcessor == null)
        {
            return null;
        }
        return rsProcessor.process(result);
    }

    public <T> T execute(ResultSetProcessor<T> rsProcessor) throws SQLException
    {
        // Without a prepared statement set from outside, the sql field runs as plain text.
        if (ps == null)
        {
            return execute(sql, rsProcessor);
        }

        shouldClose = shouldClose || !(rsProcessor instanceof LazyResultSetProcessor);

        ResultSet result = ps.executeQuery();
        if (rsProcessor == null)
        {
            return null;
        }
        return rsProcessor.process(result);
    }

    @Override
    public void close()
    {
        // Nothing is released while only lazy processors have run, since their result sets must
        // stay readable.
        if (!shouldClose)
        {
            return;
        }
        if (rs != null)
        {
            try
            {
                rs.close();
                rs = null;
            }
            catch (SQLException sqle)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(sqle);
                }
            }
        }
        if (ps != null)
        {
            try
            {
                ps.clearParameters();
            }
            catch (SQLException e)
            {
                if (log.isDebugEnabled())
                {
                    log.debug(e);
                }
            }
            // The prepared statement is cleared and handed to the pool, which closes it.
            StatementPool.returnStatement(ps);
            ps = null;
        }
        // Plain statements go back to the pool for reuse on the same connection.
        if (statement != null)
        {
            StatementPool.returnStatement(statement);
            statement = null;
        }
    }
}
