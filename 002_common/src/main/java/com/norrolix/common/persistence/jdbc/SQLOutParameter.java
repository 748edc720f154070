/*
 * Describes an output-only procedure argument by name, with an optional processor for a result set
 * it returns. Unlike the in-out kind, it carries no input value.
 */
package com.norrolix.common.persistence.jdbc;

public class SQLOutParameter implements SQLParameter {
    private String name;
    private ResultSetProcessor<?> rsProcessor;

    public SQLOutParameter(String name) {
        this(name, null);
    }

    public SQLOutParameter(String name, ResultSetProcessor<?> rsProcessor) {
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
        return SQLParameter.PARAMETER_OUT;
    }
}
