package com.norrolix.common.persistence.transaction;

/**
 * 事务管理接口
 * 
 */
public interface TransactionManager {

    /**
     * 开启事务.
     * 
     * @return void
     * @exception TransactionException
     */
    public void beginTransaction() throws TransactionException;

    /**
     * 提交事务.
     * 
     * @return void
     * @exception TransactionException
     */
    public void commitTransaction() throws TransactionException;

    /**
     * 事务回滚.
     * 
     * @return void
     * @exception TransactionException
     */
    public void rollbackTransaction() throws TransactionException;

    /**
     * 事务结束.
     * 
     * @return void
     * @exception TransactionException
     */
    public void endTransaction() throws TransactionException;

    /**
     * 事务是否开始.
     * 
     * @return boolean
     * @exception TransactionException
     */
    public boolean isTransactionStarted() throws TransactionException;

    /**
     * 事务是否已经提交.
     * 
     * @return boolean
     * @exception TransactionException
     */
    public boolean isTransactionCommitted() throws TransactionException;

    /**
     * 事务是否已经结束.
     * 
     * @return boolean
     * @exception TransactionException
     */
    public boolean isTransactionFinished() throws TransactionException;

    /**
     * 获取事务上下文.
     * 
     * @return TransactionContext
     * @exception TransactionException
     */
    public TransactionContext getTransactionContext() throws TransactionException;

    /**
     * 重置事务.
     * 
     * @return void
     */
    public void reset();
}
