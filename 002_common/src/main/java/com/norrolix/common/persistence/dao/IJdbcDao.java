/*
 * Declares the operations of a JDBC DAO that works over a Connection given through setConnection.
 * These are generic execute, select variants that return an SQLTable or whatever a
 * ResultSetProcessor builds, single and batch updates, and call and iteratorCall. Every select
 * overload and getBackslashEsc are marked with TransactionType NO_TRANSACTION. setConnection,
 * execute, update, call and iteratorCall carry no such mark.
 */
package com.norrolix.common.persistence.dao;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.transaction.TransactionType;

import java.sql.Connection;
import java.util.Iterator;

public interface IJdbcDao {

    public void setConnection(Connection conn);

    /**
     * It runs no query, yet it is marked like the select methods; JdbcDao gets its value from the
     * connection without any SQL.
     */
    @TransactionType("NO_TRANSACTION")
    public int getBackslashEsc();

    public Object execute(String sql) throws DataAccessException;

    /**
     * The long offset and maxRows match the parameter types of DefaultResultSetProcessor.setOffset
     * and setMaxRows.
     */
    public Object execute(String sql, long offset, long maxRows) throws DataAccessException;

    public <T> Object execute(String sql, ResultSetProcessor<T> processor)
            throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public SQLTable select(String sql) throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public SQLTable select(String sql, int limit) throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public SQLTable select(String sql, long offset, long maxRows) throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public <T> T select(String sql, ResultSetProcessor<T> processor) throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public <T> T select(String sql, long offset, long maxRows, ResultSetProcessor<T> processor)
            throws DataAccessException;

    /**
     * <li>功能描述：根据查询级别查询信息</li>
     * <li>敬告：查询长文本字段和二进制字段的时候，需要自己控制host和port的超时时间</li>
     * @param sql 查询的sql
     * @param processor 解析接口
     * @param selectLevel 查询的级别
     * <ul>
     * <li>DefaultResultSetProcessor.LEVEL_NOTHING:不显示</li>
     * <li>DefaultResultSetProcessor.LEVEL_LIMIT:限定大小显示，默认为5兆</li>
     * <li>DefaultResultSetProcessor.LEVEL_ALL:全部显示</li>
     * </ul>
     * @throws DataAccessException
     */
    @TransactionType("NO_TRANSACTION")
    public <T> T select(String sql, ResultSetProcessor<T> processor, int selectLevel)
            throws DataAccessException;

    @TransactionType("NO_TRANSACTION")
    public SQLTable[] select(String[] sql) throws DataAccessException;

    /**
     * Each processor may have its own result type, so the results come back as Object[] rather
     * than a generic array.
     */
    @TransactionType("NO_TRANSACTION")
    public Object[] select(String[] sql, ResultSetProcessor<?>[] processor)
            throws DataAccessException;

    public int update(String sql) throws DataAccessException;

    public int[] update(String[] sql) throws DataAccessException;

    public Object call(String sql) throws DataAccessException;

    public Iterator<?> iteratorCall(String sql) throws DataAccessException;

}
