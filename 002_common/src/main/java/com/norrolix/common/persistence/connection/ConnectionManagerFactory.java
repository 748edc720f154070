/*
 * Hands out JDBC connection managers in two ways. getConnectionManager returns one process-wide
 * DefaultConnectionManager. newConnectionManager builds a new one on each call, with a
 * DriverManagerDataSource filled from the current session's driver class, JDBC URL, user name and
 * password.
 */
package com.norrolix.common.persistence.connection;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;

public class ConnectionManagerFactory {

    /**
     * Created when the class loads; nothing in this class gives it a data source.
     */
    private static DefaultConnectionManager singleConnectionManager = new DefaultConnectionManager();

    public static ConnectionManager getConnectionManager() {
        return singleConnectionManager;
    }

    public static ConnectionManager newConnectionManager() {
        DefaultConnectionManager connectionManager = new DefaultConnectionManager();
        
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        
        Session session = SessionContext.currentSession();
        dataSource.setDriverClass(session.getDriverClass());
        dataSource.setJdbcURL(session.getJdbcURL());
        dataSource.setUserName(session.getUserName());
        dataSource.setPassword(session.getPassword());
        
        
        connectionManager.setDataSource(dataSource);
        return connectionManager;
    }
}
