/*
 * Puts a DataSource behind the ConnectionManager interface: connections come from the data source,
 * an SQLException on open becomes a ConnectionException, and destroy shuts the data source down
 * and drops it.
 */
package com.norrolix.common.persistence.connection;

import com.norrolix.common.util.ReflectUtil;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DefaultConnectionManager implements ConnectionManager {

    private DataSource dataSource = null;

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Connection getConnection() throws ConnectionException {
        Connection conn = null;

        try {
            // setDataSource must have been called first, because the field starts as null.
            conn = dataSource.getConnection();
        } catch (SQLException ex) {
            throw new ConnectionException(ex);
        }

        return conn;
    }

    @Override
    public void close(Connection conn) {
        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {

        // Called by name through ReflectUtil, because the DataSource interface declares no close
        // method.
        ReflectUtil.executeMethod(dataSource, "close");
        // release reference
        dataSource = null;
    }
}
