/*
 * Turns a result set into an SQLResultSet through that class's constructor, and holds one
 * caller-set data object that process never reads.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class LazyResultSetProcessor implements ResultSetProcessor<SQLResultSet> {
	private Object data;

	public SQLResultSet process(ResultSet rs) throws SQLException {
		return new SQLResultSet(rs);
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
