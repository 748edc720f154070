/*
 * Runs SQL through one shared JDBC connection: each public method builds a short-lived SQLExecute,
 * SQLQuery, SQLUpdate or SQLCall helper on it, runs the statement and closes the helper in a
 * finally block. The one exception is iteratorCall, which hands its open call to the returned
 * iterator. Every SQLException is wrapped in a DataAccessException, and the SQL text and cause are
 * logged only when debug is on. Most convenience overloads supply a new DefaultResultSetProcessor
 * and delegate to a processor-taking overload. The static helpers build paged SQL, bind a
 * parameter by its driver-reported type and register out parameters; SQLCall uses the last two.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.model.SQLTable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class JdbcSupport {
	private final Log log = LogFactory.getLog(JdbcSupport.class);

	/**
	 * Every operation reads this at call time and builds its helper on it, so setConnection must
	 * run before any of them.
	 */
	protected Connection connection;

	/**
	 * @param connection
	 *            The connection to set.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public Object execute(String sql) throws DataAccessException {
		return execute(sql, new DefaultResultSetProcessor());
	}

	/**
	 * offset and maxRows go to SQLExecute unchanged; getLimitSql is not applied here.
	 */
	public Object execute(String sql, long offset, long maxRows) throws DataAccessException {
		SQLExecute sqlExecute = new SQLExecute(connection);
		try {
			return sqlExecute.execute(sql, offset, maxRows, new DefaultResultSetProcessor());
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlExecute.close();
		}
	}

	public <T>  Object execute(String sql, ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		SQLExecute sqlExecute = new SQLExecute(connection);
		try {
			return sqlExecute.execute(sql, rsProcessor);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlExecute.close();
		}
	}

	public SQLTable select(String sql) throws DataAccessException {
		return select(sql, new DefaultResultSetProcessor());
	}

	/**
	 * Each statement gets its own processor so no state carries between results; the cast holds
	 * because a DefaultResultSetProcessor yields an SQLTable, as select(String) also relies on.
	 */
	public SQLTable[] select(String[] sqls) throws DataAccessException {
		DefaultResultSetProcessor[] resultSetProcessors = new DefaultResultSetProcessor[sqls.length];
		for (int i = 0; i < sqls.length; i++) {
			resultSetProcessors[i] = new DefaultResultSetProcessor();
		}

		Object[] results = select(sqls, resultSetProcessors);
		SQLTable[] sqlTables = new SQLTable[results.length];
		for (int i = 0; i < results.length; i++) {
			sqlTables[i] = (SQLTable) results[i];
		}

		return sqlTables;
	}

	public Object[] select(String[] sqls, ResultSetProcessor<?>[] rsProcessors) throws DataAccessException {
		Object[] results = new Object[sqls.length];

		// One SQLQuery runs every statement in order and is closed once at the end.
		SQLQuery sqlQuery = new SQLQuery(connection);
		// Declared outside the loop so the catch block can log the statement that failed; the
		// results of earlier statements are discarded when one throws.
		int i = 0;
		try {
			for (; i < sqls.length; i++) {
				// A null processor array, or one shorter than sqls, passes null for the remaining
				// statements; e.g. three sqls with two processors run the third with null.
				results[i] = sqlQuery.execute(
						sqls[i],
						rsProcessors == null ? null
								: i >= rsProcessors.length ? null	: rsProcessors[i]);
			}

			return results;
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sqls[i]);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlQuery.close();
		}
	}

	public SQLTable select(String sql, Object[] params) throws DataAccessException {
		return select(sql, params, new DefaultResultSetProcessor());
	}

	/**
	 * At most limit rows (IJdbcDao): 0 gives none, a negative limit all.
	 */
	public SQLTable select(String sql, int limit) throws DataAccessException {
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setMaxRows(limit);
		return select(sql, rsProcessor);
	}

	public SQLTable select(String sql, long offset, long maxRows) throws DataAccessException{
		// Any exception from the paged query (not only SQLException) makes the query run again
		// unpaged, with the processor skipping offset rows and keeping maxRows; inside a
		// transaction after rolling back to a savepoint taken before the paged query.
		Savepoint savepoint = null;
		try{
			// Taken before the paged query so a failed attempt can be undone; it may be null, and
			// then nothing is rolled back.
			savepoint = SQLExecute.setSavepoint(connection);
			return select(getLimitSql(sql, offset, maxRows), new DefaultResultSetProcessor());
		}catch (Exception e) {
			DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
			rsProcessor.setOffset(offset);
			rsProcessor.setMaxRows(maxRows);
			try {
				// A failed rollback ends the fallback with a DataAccessException instead of
				// retrying.
				if (savepoint != null) connection.rollback(savepoint);
			} catch (SQLException sqle) {
				throw new DataAccessException(sqle);
			}
			// A failure of this retry is not caught here, so it surfaces as this select's own
			// DataAccessException.
			return select(sql, rsProcessor);
		}
	}

	public <T extends Object> T select(String sql, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		SQLQuery sqlQuery = new SQLQuery(connection);

		try {
			return sqlQuery.execute(sql, rsProcessor);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlQuery.close();
		}
	}

	public <T extends Object> T select(String sql, Object[] params, ResultSetProcessor<T> rsProcessor)
		throws DataAccessException {
		// Arrays.asList views the caller's array rather than copying it.
		return select(sql, Arrays.asList(params), rsProcessor);
	}

	public <T> T select(String sql, List<Object> params,
			ResultSetProcessor<T> rsProcessor) throws DataAccessException {
		SQLQuery sqlQuery = new SQLQuery(connection);

		try {
			return sqlQuery.execute(sql, params, rsProcessor);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlQuery.close();
		}
	}

	public <T extends Object> T select(String sql, long offset, long maxRows, ResultSetProcessor<T> rsProcessor)
			throws DataAccessException {
		// Always runs the rewritten SQL; unlike the three-argument form, a failure is not retried
		// unpaged.
		return select(getLimitSql(sql, offset, maxRows), rsProcessor);
	}

	/**
	 * selectLevel is how a DefaultResultSetProcessor reads LOB columns (its LEVEL_NOTHING, LEVEL_LIMIT,
	 * LEVEL_ALL; IJdbcDao).
	 */
	public <T extends Object> T select(String sql, ResultSetProcessor<T> rsProcessor, int selectLevel)
			throws DataAccessException {
		SQLQuery sqlQuery = new SQLQuery(connection);

		// Only a DefaultResultSetProcessor has a level, so selectLevel is ignored for any other
		// processor; the level stays set on the caller's processor after this call.
		if (rsProcessor instanceof DefaultResultSetProcessor) {
			((DefaultResultSetProcessor) rsProcessor).setLevel(selectLevel);
		}

		try {
			return sqlQuery.execute(sql, rsProcessor);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlQuery.close();
		}
	}

	public int update(String sql) throws DataAccessException {
		SQLUpdate sqlUpdate = new SQLUpdate(connection);

		try {
			return sqlUpdate.execute(sql);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlUpdate.close();
		}
	}

	public int[] update(String[] sqls) throws DataAccessException {
		int[] results = new int[sqls.length];

		SQLUpdate sqlUpdate = new SQLUpdate(connection);
		// If statement i fails, the statements before it have already run on the connection, and
		// their counts are lost with the exception.
		int i = 0;
		try {
			for (; i < sqls.length; i++) {
				results[i] = sqlUpdate.execute(sqls[i]);
			}

			return results;
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sqls[i]);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlUpdate.close();
		}
	}

	public int[] update(String sql, Object[][] params) throws DataAccessException {
		SQLUpdate sqlUpdate = new SQLUpdate(connection);

		try {
			return sqlUpdate.execute(sql, params);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlUpdate.close();
		}
	}

	public int update(String sql, Object[] params) throws DataAccessException {
		return update(sql, Arrays.asList(params));
	}

	public int update(String sql, List<Object> params) throws DataAccessException {
		SQLUpdate sqlUpdate = new SQLUpdate(connection);

		try {
			return sqlUpdate.execute(sql, params);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlUpdate.close();
		}
	}

	/**
	 * No default processor is set, so a result set with no processor of its own yields null;
	 * update counts and out values still come back.
	 */
	public Object call(String sql) throws DataAccessException {
		SQLCall sqlCall = new SQLCall(connection);

		try {
			sqlCall.execute(sql);

			// getResults must run before the finally closes the call, since it reads the
			// statement's remaining results and out values.
			return sqlCall.getResults();
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlCall.close();
		}
	}

	public <T extends Object> Object call(String sql, ResultSetProcessor<T> rsProcessor)
				throws DataAccessException {
		SQLCall sqlCall = new SQLCall(connection);
		// rsProcessor becomes the fallback for every result set, ResultSet out values included,
		// since no per-result processors are added.
		sqlCall.setDefaultResultSetProcessor(rsProcessor);

		try {
			sqlCall.execute(sql);

			return sqlCall.getResults();
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		} finally {
			sqlCall.close();
		}
	}

	public Iterator<?> iteratorCall(String sql) throws DataAccessException {
		SQLIteratorCall sqlIteratorCall = new SQLIteratorCall(connection);
		sqlIteratorCall.setDefaultResultSetProcessor(new DefaultResultSetProcessor());

		try {
			sqlIteratorCall.execute(sql);

			// The call is not closed here; the open SQLIteratorCall passes to the returned
			// iterator.
			return new SQLCallIterator(sqlIteratorCall);
		} catch (SQLException sqle) {
			if (log.isDebugEnabled()) {
				log.debug(sql);
				log.debug(sqle.getMessage(), sqle);
			}

			throw new DataAccessException(sqle);
		}
	}

    /**
     * Get limit sql sentence.
     */
    public static String getLimitSql(String originalSql, long offset, long maxRows) {
    	// Example: "select a from t; " with offset 10 and maxRows 20 trims, drops the semicolon
    	// and gives "select top 10,20 * from (select a from t)". A negative maxRows returns
    	// originalSql untouched, not even trimmed, while maxRows 0 is still wrapped.
    	String sql = originalSql;

    	if (maxRows < 0) return sql;

        sql = sql.trim();
        int length = sql.length();
        // Only one trailing semicolon is dropped before nesting the query in parentheses; a blank
        // sql trims to empty, and charAt(-1) then throws StringIndexOutOfBoundsException.
        if (sql.charAt(length - 1) == ';') {
        	length -= 1;
        	sql = sql.substring(0, length);
        }

        // The 25 only sizes the builder; longer output just grows it.
        StringBuilder sb = new StringBuilder(length + 25);
        sb.append("select top ").append(offset).append(',').append(maxRows)
        .append(" * from (").append(sql).append(')');

        return sb.toString();
    }

    /**
	 * Set parameter value.
	 */
	public static void setParameterValue(PreparedStatement ps, int paramIndex, Object value)
			throws SQLException {
		// The type comes from the driver's parameter metadata, not from the value's class, so e.g.
		// an Integer 5 bound to a VARCHAR parameter is sent as the string "5".
		ParameterMetaData pmd = ps.getParameterMetaData();

		int sqlType = pmd.getParameterType(paramIndex);
		String typeName = pmd.getParameterTypeName(paramIndex);

		if (value == null) {
			// setNull gets the type name whenever the driver reports one.
			if (typeName!=null) {
				ps.setNull(paramIndex, sqlType, typeName);
			} else {
				ps.setNull(paramIndex, sqlType);
			}
		} else {
			if (sqlType == Types.VARCHAR) {
				ps.setString(paramIndex, value.toString());
			} else if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC) {
				if (value instanceof java.math.BigDecimal) {
					ps.setBigDecimal(paramIndex, (java.math.BigDecimal)value);
				} else {
					ps.setObject(paramIndex, value, sqlType);
				}

			} else if (sqlType == Types.DATE) {
				if (value instanceof Date) {
					if (value instanceof java.sql.Date) {
						ps.setDate(paramIndex, (java.sql.Date)value);
					} else {
						// A java.util.Date keeps only its milliseconds, and a Calendar is reduced
						// to getTimeInMillis, so its own time zone is not passed to the driver.
						ps.setDate(paramIndex, new java.sql.Date(((Date)value).getTime()));
					}
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					ps.setDate(paramIndex, new java.sql.Date(cal.getTimeInMillis()));
				} else {
					// Values of other classes are left to the driver's conversion for the declared
					// type.
					ps.setObject(paramIndex, value, Types.DATE);
				}
			} else if (sqlType == Types.TIME) {
				if (value instanceof Date) {
					if (value instanceof java.sql.Time) {
						ps.setTime(paramIndex, (java.sql.Time)value);
					} else {
						ps.setTime(paramIndex, new java.sql.Time(((Date)value).getTime()));
					}
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					ps.setTime(paramIndex, new java.sql.Time(cal.getTimeInMillis()));
				} else {
					ps.setObject(paramIndex, value, Types.TIME);
				}
			} else if (sqlType == Types.TIMESTAMP) {
				if (value instanceof Date) {
					if (value instanceof java.sql.Timestamp) {
						ps.setTimestamp(paramIndex, (java.sql.Timestamp)value);
					} else {
						ps.setTimestamp(paramIndex, new java.sql.Timestamp(((Date)value).getTime()));
					}
				} else if (value instanceof Calendar) {
					Calendar cal = (Calendar) value;
					ps.setTimestamp(paramIndex, new java.sql.Timestamp(cal.getTimeInMillis()));
				} else {
					ps.setObject(paramIndex, value, Types.TIMESTAMP);
				}
			} else {
				ps.setObject(paramIndex, value, sqlType);
			}
		}
	}

	/**
	 * Register output parameters for prepared call.
	 */
	public static void registerOutParameters(CallableStatement cs, int paramIndex)
			throws SQLException {
		ParameterMetaData pmd = cs.getParameterMetaData();

		int sqlType = pmd.getParameterType(paramIndex);
		String typeName = pmd.getParameterTypeName(paramIndex);
		int paramMode = pmd.getParameterMode(paramIndex);

		// OUT and IN OUT are registered the same way; an IN or unknown mode is refused with an
		// SQLException.
		if (paramMode == ParameterMetaData.parameterModeOut) {
			registerOutParameters(cs, paramIndex, sqlType, pmd.getScale(paramIndex), typeName);
		} else if (paramMode == ParameterMetaData.parameterModeInOut) {
			registerOutParameters(cs, paramIndex, sqlType, pmd.getScale(paramIndex), typeName);
		} else {
			throw new SQLException("error out parameter!");
		}
	}

	public static void registerOutParameters(CallableStatement cs, int paramIndex, int sqlType, int scale, String typeName)
			throws SQLException {
		// A non-negative scale wins over typeName; typeName is used only when scale is negative,
		// and the bare form only when typeName is also null.
		if (scale>=0) {
			cs.registerOutParameter(paramIndex, sqlType, scale);
		} else if (typeName!=null) {
			cs.registerOutParameter(paramIndex, sqlType, typeName);
		} else {
			cs.registerOutParameter(paramIndex, sqlType);
		}
	}
}
