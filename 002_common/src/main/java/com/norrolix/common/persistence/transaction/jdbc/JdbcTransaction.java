/*
 * Wraps one JDBC connection as a transaction that begin() opens by turning auto-commit off, and
 * that commit() or rollback() closes by turning auto-commit back on. Flags record what has
 * happened: beginCalled, started and committed. commit() and rollback() refuse to run unless
 * begin() was called first. Savepoints are passed through to the connection as plain objects, and
 * rolling back to one keeps the transaction open. SQL failures are logged at debug level and
 * rethrown as TransactionException.
 */
package com.norrolix.common.persistence.transaction.jdbc;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.transaction.Transaction;
import com.norrolix.common.persistence.transaction.TransactionException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

public class JdbcTransaction implements Transaction {

    private static final Log log = LogFactory.getLog(JdbcTransactionManager.class);

    private Connection conn;
    /**
     * Holds the auto-commit mode found at begin(). When true, toggleAutoCommit() must switch it
     * back on after the transaction ends.
     */
    private boolean toggleAutoCommit;
    private boolean beginCalled;
    private boolean started;
    private boolean committed;

    public JdbcTransaction(Connection conn) {
        this.conn = conn;
    }

    public Connection getConnection() {
        return conn;
    }

    public void begin() throws TransactionException {
        // Set before any check, so commit() and rollback() pass their guard even when this begin()
        // throws.
        beginCalled = true;
        if (conn == null) {
            if (log.isDebugEnabled()) {
                log.debug("connection is null.");
            }
            throw new TransactionException("Could not start transaction.");
        }
        try {
            toggleAutoCommit = conn.getAutoCommit();
            if (toggleAutoCommit) {
                // Only switched when it was on, so a connection already in manual-commit mode is
                // left as it was.
                conn.setAutoCommit(false);
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error start transaction.  Caused by: " + e, e);
        }
        started = true;
    }

    public void commit() throws TransactionException {
        if (!beginCalled) {
            throw new TransactionException("Transaction not started");
        }
        try {
            // With auto-commit still on, there is nothing pending to commit, and the call only
            // marks the transaction committed.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
            committed = true;
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error commit transaction.  Caused by: " + e, e);
        } finally {
            // Runs on success and failure alike, so the connection goes back to the mode it had
            // before begin().
            toggleAutoCommit();
        }
    }

    public void rollback() throws TransactionException {
        if (!beginCalled) {
            throw new TransactionException("Transaction not started");
        }
        if (!started) {
            // begin() was called but failed before started was set, so there is no work to undo
            // and this returns quietly.
            return;
        }
        if (committed) {
            throw new TransactionException("Transaction already committed.");
        }
        try {
            if (!conn.getAutoCommit()) {
                conn.rollback();
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error rollback transaction.  Caused by: " + e, e);
        } finally {
            toggleAutoCommit();
        }
    }

    /**
     * Unlike rollback(), this does not restore auto-commit, so the transaction stays open for more
     * work or a final commit or rollback.
     */
    public void rollback(Object savepoint) {
        if (!beginCalled) {
            throw new TransactionException("Transaction not started");
        }
        if (!started) {
            return;
        }
        if (committed) {
            throw new TransactionException("Transaction already committed.");
        }
        try {
            if (!conn.getAutoCommit()) {
                // The argument must be the Savepoint returned by createSavepoint(), or the cast
                // fails with ClassCastException.
                conn.rollback((Savepoint) savepoint);
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error rollback transaction.  Caused by: " + e, e);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCommitted() {
        return committed;
    }

    public Object createSavepoint() {
        try {
            return conn.setSavepoint();
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error create savepoint.  Caused by: " + e, e);
        }
    }

    public void releaseSavepoint(Object savepoint) {
        try {
            conn.releaseSavepoint((Savepoint) savepoint);
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
            throw new TransactionException("Error create savepoint.  Caused by: " + e, e);
        }
    }

    /**
     * Failures here are only logged, so they cannot hide the exception thrown by commit() or
     * rollback().
     */
    private void toggleAutoCommit() {
        try {
            if (toggleAutoCommit) {
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage(), e);
            }
        }
    }

}
