/*
 * Drives JdbcTransaction objects for the current session. It stores one TransactionContext per
 * session under the key "TXC" plus the session id, and keeps a thread-local flag as well. A
 * transaction counts as started only when both are present. Calls are expected in this order:
 * beginTransaction, then commitTransaction or rollbackTransaction, then endTransaction. The commit
 * and rollback calls leave the context in place, and endTransaction or reset removes it.
 */
package com.norrolix.common.persistence.transaction.jdbc;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.persistence.transaction.Transaction;
import com.norrolix.common.persistence.transaction.TransactionContext;
import com.norrolix.common.persistence.transaction.TransactionException;
import com.norrolix.common.persistence.transaction.TransactionManager;

import java.sql.Connection;

public class JdbcTransactionManager implements TransactionManager {

    private static final Log log = LogFactory.getLog(JdbcTransactionManager.class);

    /**
     * Static, so the flag is per thread and shared by every manager instance. It is true while a
     * transaction is registered and null otherwise.
     */
    private static final ThreadLocal<Boolean> threadTrasactionFlag = new ThreadLocal<Boolean>();

    private static final String TRANSACTION_CONTEXT = "TXC";

    public void beginTransaction() throws TransactionException {
        // Throws when this thread already has a registered transaction, so nesting is rejected
        // instead of overwriting the context.
        beforeTransactionBegun();
        TransactionContext transactionContext = null;
        try {
            Session session = SessionContext.currentSession();
            Connection conn = session.getConnection();
            Transaction transaction = new JdbcTransaction(conn);
            transactionContext = new TransactionContext(transaction);
            transactionContext.setConnection(conn);
            // The context is built before begin() runs, so a failing begin still leaves a context
            // that the finally block stores.
            transaction.begin();
            session.setTransactionActive(true);
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException(e);
        } finally {
            // Runs even after a failure, storing whatever context exists and setting the thread
            // flag. A caller must therefore still call endTransaction or reset.
            afterTransactionBegun(transactionContext);
        }
    }

    public void commitTransaction() throws TransactionException {
        TransactionContext transactionContext = getTransactionContext();
        Transaction transaction = transactionContext.getTransaction();
        try {
            transaction.commit();
            // Marked inactive only after a successful commit. If the commit throws, the session
            // keeps reporting an active transaction.
            SessionContext.currentSession().setTransactionActive(false);
        } catch (TransactionException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw e;
        }

    }

    public void rollbackTransaction() throws TransactionException {
        TransactionContext transactionContext = getTransactionContext();
        Transaction transaction = transactionContext.getTransaction();
        try {
            transaction.rollback();
            SessionContext.currentSession().setTransactionActive(false);
        } catch (TransactionException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw e;
        }
    }

    public void endTransaction() throws TransactionException {
        // Returns silently when either the thread flag or the stored context is missing, so ending
        // twice is harmless.
        if (!isTransactionStarted()) {
            return;
        }
        TransactionContext transactionContext = getTransactionContext();
        afterTransactionEnd(transactionContext);
    }

    public boolean isTransactionStarted() throws TransactionException {
        Session session = SessionContext.currentSession();
        Object transactionContext = session.get(TRANSACTION_CONTEXT + session.getId());
        // Both are required: a context stored by another thread of the same session does not count
        // here, because the flag is thread-local.
        return threadTrasactionFlag.get() != null && transactionContext != null;
    }

    public boolean isTransactionCommitted() throws TransactionException {
        TransactionContext transactionContext = getTransactionContext();
        Transaction transaction = transactionContext.getTransaction();
        return transaction.isCommitted();
    }

    public boolean isTransactionFinished() throws TransactionException {
        TransactionContext transactionContext = getTransactionContext();
        return transactionContext == null;
    }

    /**
     * 获取事务上下文对象
     */
    public TransactionContext getTransactionContext() throws TransactionException {
        Session session = SessionContext.currentSession();
        // Looked up on every call, so the result follows whichever session SessionContext reports
        // for the current thread.
        Object transactionContext = session.get(TRANSACTION_CONTEXT + session.getId());
        if (transactionContext == null) {
            throw new TransactionException("Transaction not started!");
        }
        return (TransactionContext) transactionContext;
    }

    /**
     * 事务开始前验证事务是否完成
     */
    protected void beforeTransactionBegun() {
        if (isTransactionStarted()) {
            throw new TransactionException("Transaction not finished!");
        }
    }

    /**
     * 使用当前会话设置事务上线文
     */
    protected void afterTransactionBegun(TransactionContext transactionContext) {
        Session session = SessionContext.currentSession();
        session.set(TRANSACTION_CONTEXT + session.getId(), transactionContext);
        threadTrasactionFlag.set(true);
    }

    /**
     * 清空事务上下文信息
     */
    protected void afterTransactionEnd(TransactionContext transactionContext) {
        Session session = SessionContext.currentSession();
        session.remove(TRANSACTION_CONTEXT + session.getId());
        threadTrasactionFlag.set(null);
    }

    @Override
    public void reset() {
        Session session = SessionContext.currentSession();
        session.remove(TRANSACTION_CONTEXT + session.getId());
        threadTrasactionFlag.set(null);
    }

}
