/*
 * Runs update SQL on one connection in two ways. Plain SQL uses the statement field, taken from
 * StatementPool or created the first time. Parameterised SQL gets a freshly prepared statement
 * each call, and the previous one is closed first. close() releases both, handing the plain
 * statement back to the pool.
 */
package com.norrolix.common.persistence.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 更新SQL处理器: plain statements come from the statement pool, parameterised ones are prepared and
 * bound through JdbcSupport.setParameterValue.
 */
public class SQLUpdate extends SQLOperation
{
    public SQLUpdate(Connection conn)
    {
        super(conn);
    }

    public int execute(String sql) throws SQLException
    {
        setSql(sql);
        // The statement is kept across calls, so the pool is asked only once.
        if (statement == null)
        {
            statement = StatementPool.borrowStatement(connection);
        }
        // When the pool returns null, a statement is created on the connection instead. close()
        // still hands it to the pool.
        if (statement == null)
        {
            statement = connection.createStatement();
        }
        return statement.executeUpdate(sql);
    }

    /**
     * Runs the statement once per parameter row as one batch; one count per row.
     */
    public int[] execute(String sql, Object[][] params) throws SQLException
    {
        // Given rows {1,"a"} and {2,"b"}, the statement gets two batches of bindings and returns
        // two counts.
        prepare(sql);
        for (Object[] row : params)
        {
            // JDBC parameter indices start at 1, so row[0] binds to index 1.
            for (int i = 0; i < row.length; i++)
            {
                JdbcSupport.setParameterValue(ps, i + 1, row[i]);
            }
            ps.addBatch();
        }
        return ps.executeBatch();
    }

    public int execute(String sql, List<Object> params) throws SQLException
    {
        prepare(sql);
        for (int i = 0; i < params.size(); i++)
        {
            JdbcSupport.setParameterValue(ps, i + 1, params.get(i));
        }
        return ps.executeUpdate();
    }

    private void prepare(String sql) throws SQLException
    {
        setSql(sql);
        // The old prepared statement is closed before the field is overwritten, so it does not
        // stay open.
        if (ps != null)
        {
            ps.close();
        }
        ps = connection.prepareStatement(sql);
    }

    @Override
    public void close()
    {
        try
        {
            if (ps != null)
            {
                ps.close();
                ps = null;
            }
        }
        catch (SQLException e)
        {
            // ignore, as the other handlers do on close
        }
        if (statement != null)
        {
            // The plain statement is returned to the pool rather than closed, and the field is
            // cleared so a later execute borrows again.
            StatementPool.returnStatement(statement);
            statement = null;
        }
    }
}
