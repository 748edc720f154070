package com.norrolix.common.persistence.transaction;

/**
 * 事务接口
 * 
 */
public interface Transaction {

    /**
     * 事务开始
     * 
     * @return void
     * @exception TransactionException
     */
    public void begin() throws TransactionException;

    /**
     * 事务提交.
     * 
     * @return void
     * @exception TransactionException
     */
    public void commit() throws TransactionException;

    /**
     * 事务回滚.
     * 
     * @return void
     * @exception TransactionException
     */
    public void rollback() throws TransactionException;

    /**
     * 事务回滚.
     * 
     * @param savepoint
     * @return void
     * @exception TransactionException
     */
    public void rollback(Object savepoint);

    /**
     * 创建保存点.
     * 
     * @return Object
     * @exception TransactionException
     */
    public Object createSavepoint();

    /**
     * 释放保存点.
     * 
     * @param savepoint
     * @return void
     * @exception TransactionException
     */
    public void releaseSavepoint(Object savepoint);

    /**
     * 事务是否开启.
     * 
     * @return boolean
     */
    public boolean isStarted();

    /**
     * 事务是否已经提交.
     * 
     * @return boolean
     */
    public boolean isCommitted();

}
