/*
 * Declares how JDBC connections are obtained from a configured DataSource, released one at a time,
 * and shut down.
 */
package com.norrolix.common.persistence.connection;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * <code>ConnectionManager</code>.
 *
 */
public interface ConnectionManager {

  void setDataSource(DataSource dataSource);

  Connection getConnection() throws ConnectionException;

  void close(Connection conn);

  void destroy();
}
