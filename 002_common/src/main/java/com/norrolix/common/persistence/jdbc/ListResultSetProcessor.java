/*
 * Collects every remaining row of a JDBC result set into a list, leaving each row's conversion to
 * subclasses.
 */
package com.norrolix.common.persistence.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class ListResultSetProcessor<T> implements ResultSetProcessor<List<T>> {
	protected int columnCount;

	@Override
	public List<T> process(ResultSet rs) throws SQLException {
		// Set before the first newData call, so row conversion can read it.
		columnCount = rs.getMetaData().getColumnCount();

		List<T> list = new ArrayList<T>();
		while (rs.next())
			list.add(newData(rs));

		return list;
	}
	
	public long getColumnCount() {
		return columnCount;
	}

	public abstract T newData(ResultSet rs) throws SQLException;
}
