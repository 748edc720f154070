/*
 * Keeps open plain Statements per Connection for reuse, in a shared default pool and in optional
 * pools bound to single threads. Borrowing tries the calling thread's pool and then the default;
 * returning goes to the thread's pool if there is one. Each connection's queue holds at most
 * poolSize statements; extra ones, prepared statements and statements of closed connections are
 * closed instead. Thread pools are registered in threadPools so that releaseAll() can close
 * everything.
 */
package com.norrolix.common.persistence.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * 这里将 statement池和connection 绑定在一块了
 */
public class StatementPool
{
	/**
	 * Shared by every thread without a pool of its own, with up to five statements per connection.
	 */
	private static StatementPool DEFAULT_POOL = new StatementPool(5);

	private static List<StatementPool> threadPools = Collections.synchronizedList(new ArrayList<StatementPool>());

	private int poolSize;

	/**
	 * [Connection : Statement List] map .
	 * <p>
	 * 将 statement池和connection绑定
	 */
	private Hashtable<Connection, LinkedBlockingQueue<Statement>> connectionStatementsMap;

	private StatementPool(int poolSize)
	{
		this.poolSize = poolSize;
		connectionStatementsMap = new Hashtable<Connection, LinkedBlockingQueue<Statement>>();
	}

	/**
	 * Prepared and callable statements are always closed, since they are bound to their SQL. Plain
	 * statements are queued under their open connection, and closed when the connection is closed
	 * or the queue is full.
	 */
	private void doReturnStatement(Statement stmt)
	{
		try
        {
            if (stmt instanceof PreparedStatement) {
                stmt.close();
            } else {
                Connection conn = stmt.getConnection();
                if (conn != null && !conn.isClosed()) {
                    // Hashtable and LinkedBlockingQueue synchronize each map or queue operation on
                    // their own; returnStatement also serializes returns.
                    LinkedBlockingQueue<Statement> stmtList = connectionStatementsMap.get(conn);
                    if (stmtList == null) {
                        stmtList = new LinkedBlockingQueue<Statement>(poolSize);
                        connectionStatementsMap.put(conn, stmtList);
                    }
                    // A statement already queued is not added twice. offer fails on a full queue,
                    // as with the sixth statement returned to the default pool for one connection,
                    // and that statement is then closed.
                    if (stmtList.contains(stmt) || stmtList.offer(stmt)) return;
                }
                stmt.close();
            }
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	private Statement doBorrowStatement(Connection conn, int resultSetType)
	{
		LinkedBlockingQueue<Statement> stmtList = connectionStatementsMap.get(conn);
		if (stmtList != null && stmtList.size() > 0)
		{
			// -1 means any type and takes the oldest queued statement.
			if (resultSetType == -1)
			{
				return stmtList.poll();
			}
			try
			{
				for (Statement stmt : stmtList)
				{
					if (stmt.getResultSetType() == resultSetType)
					{
						stmtList.remove(stmt);
						return stmt;
					}
				}
			}
			catch (SQLException e)
			{
				// If a statement's type can't be read, the borrow fails and SQLQuery creates a new
				// statement.
				return null;
			}
		}
		return null;
	}

	private void release()
	{
		for (LinkedBlockingQueue<Statement> statements : connectionStatementsMap.values())
		{
			for (Statement stmt : statements)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{

				}
			}
		}
		connectionStatementsMap.clear();
	}

	private static StatementPool getInstance()
	{
		StatementPool pool = threadLocal.get();
		return pool != null ? pool : DEFAULT_POOL;
	}

	public static Statement borrowStatement(Connection conn)
	{
		return borrowStatement(conn, -1);
	}

	public static Statement borrowStatement(Connection conn, int resultSetType)
	{
		StatementPool pool = threadLocal.get();
		if (pool != null)
		{
			Statement stmt = pool.doBorrowStatement(conn, resultSetType);
			if (stmt != null)
			{
				return stmt;
			}
		}
		return DEFAULT_POOL.doBorrowStatement(conn, resultSetType);
	}

	public static synchronized void returnStatement(Statement stmt)
	{
		getInstance().doReturnStatement(stmt);
	}

    /**
     * Drops the connection's queue from the current thread's pool, or from the default pool; the
     * queued statements are not closed here.
     */
    public static void removeConnection(Connection conn) {
        getInstance().connectionStatementsMap.remove(conn);
    }

	private static ThreadLocal<StatementPool> threadLocal = new ThreadLocal<StatementPool>();

	/**
	 * Create thread pool and attach it to the current thread.
	 */
	public static StatementPool createThreadStatementPool(int poolSize)
	{
		StatementPool pool = threadLocal.get();
		if (pool == null)
		{
			pool = new StatementPool(poolSize);
			threadLocal.set(pool);
			threadPools.add(pool);
		}
		return pool;
	}

	public static void releaseThreadStatementPool()
	{
		StatementPool pool = threadLocal.get();
		if (pool != null)
		{
			// The thread pool's statements move to the default pool, which closes any it can't
			// queue; afterwards the thread uses the default pool.
			for (Map.Entry<Connection, LinkedBlockingQueue<Statement>> entry : pool.connectionStatementsMap.entrySet())
			{
				for (Statement stmt : entry.getValue())
				{
					DEFAULT_POOL.doReturnStatement(stmt);
				}
			}
			pool.connectionStatementsMap.clear();
			threadPools.remove(pool);
		}
		threadLocal.set(null);
	}

	/**
	 * Closes every queued statement in the default pool and in all registered thread pools; the
	 * thread pools are emptied and unregistered but stay attached to their threads.
	 */
	public static void releaseAll()
	{
		DEFAULT_POOL.release();
		synchronized (threadPools)
		{
			for (StatementPool pool : threadPools)
			{
				pool.release();
			}
			threadPools.clear();
		}
	}

}
