/*
 * Contract for turning a whole JDBC result set into one value.
 */
package com.norrolix.common.persistence.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessor<T> {
	public T process(ResultSet rs) throws SQLException;
}
