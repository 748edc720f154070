/*
 * Holds one input-only argument value, which may be null, and reports its type as PARAMETER_IN.
 */
package com.norrolix.common.persistence.jdbc;

public class SQLInParameter implements SQLParameter {
    private Object value;

    public SQLInParameter(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getParameterType() {
        return SQLParameter.PARAMETER_IN;
    }
}
