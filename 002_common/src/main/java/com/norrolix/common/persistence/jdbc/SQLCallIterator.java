/*
 * Adapts a SQLIteratorCall to a standard Iterator of SQLProcedure results. Each step is delegated
 * to the call, and any SQLException is rethrown as the unchecked DataAccessException.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.model.SQLProcedure;

import java.sql.SQLException;
import java.util.Iterator;

public class SQLCallIterator implements Iterator<SQLProcedure> {

    private SQLIteratorCall sqlIteratorCall;

    public SQLCallIterator(SQLIteratorCall sqlIteratorCall) {
        this.sqlIteratorCall = sqlIteratorCall;
    }

    public boolean hasNext() {
        try {
            return sqlIteratorCall.hasNext();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    public SQLProcedure next() {
        try {
            // Each element is built by the call's own default result-set processor, so callers of
            // next cannot choose another one.
            return sqlIteratorCall.next(sqlIteratorCall.getDefaultResultSetProcessor());
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    public void remove() {
    }
}
