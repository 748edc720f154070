/*
 * Describes a stored-procedure argument that is both sent and read back. The inherited value goes
 * in, while the name and the optional result-set processor identify the returned output.
 */
package com.norrolix.common.persistence.jdbc;

public class SQLInOutParameter extends SQLInParameter implements SQLParameter {
    private String name;
    private ResultSetProcessor<?> rsProcessor;

    public SQLInOutParameter(Object value, String name) {
        // No processor is given here, so the field stays null.
        this(value, name, null);
    }

    public SQLInOutParameter(Object value, String name, ResultSetProcessor<?> rsProcessor) {
        super(value);
        this.name = name;
        this.rsProcessor = rsProcessor;
    }

    public String getName() {
        return name;
    }

    public ResultSetProcessor<?> getResultSetProcessor() {
        return rsProcessor;
    }

    public int getParameterType() {
        return SQLParameter.PARAMETER_INOUT;
    }
}
