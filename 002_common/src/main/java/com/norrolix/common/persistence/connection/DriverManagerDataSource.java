/*
 * Setters fill in the connection settings. The no-argument getConnection uses the stored user and
 * password, while the two-argument form overrides them. Every call loads the driver class, when
 * one is set, and opens a fresh connection. Nothing is pooled. The log writer and login timeout
 * are DriverManager's JVM-wide settings, so setting them here affects every DriverManager user.
 */
package com.norrolix.common.persistence.connection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A DataSource that opens a new connection through DriverManager on every call, loading the driver
 * class first when one is set.
 */
public class DriverManagerDataSource implements DataSource {

    /**
     * A null or empty value skips class loading and relies on drivers already registered with
     * DriverManager.
     */
    private String driverClass;
    private String jdbcURL;
    private String userName;
    private String password;

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public void setJdbcURL(String jdbcURL) {
        this.jdbcURL = jdbcURL;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(userName, password);
    }

    @Override
    public Connection getConnection(String user, String pass) throws SQLException {
        // Loading the class lets a JDBC driver register itself with DriverManager before the URL
        // is resolved. This runs on every call.
        if (driverClass != null && driverClass.length() > 0) {
            try {
                Class.forName(driverClass);
            } catch (ClassNotFoundException e) {
                // A missing driver surfaces as SQLException, with the ClassNotFoundException kept
                // as its cause.
                throw new SQLException("driver class not found: " + driverClass, e);
            }
        }
        // Each call opens a new connection, and the caller owns closing it.
        return DriverManager.getConnection(jdbcURL, user, pass);
    }

    @Override
    public PrintWriter getLogWriter() {
        return DriverManager.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) {
        // This replaces the log writer for the whole JVM, not just for this data source.
        DriverManager.setLogWriter(out);
    }

    @Override
    public void setLoginTimeout(int seconds) {
        DriverManager.setLoginTimeout(seconds);
    }

    @Override
    public int getLoginTimeout() {
        return DriverManager.getLoginTimeout();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping only succeeds for types this object already is. There is no wrapped delegate.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("not a wrapper for " + iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
