/*
 * Wraps a ResultSetProcessor, with an optional name, as an SQLParameter that always reports
 * parameter type 4.
 */
package com.norrolix.common.persistence.jdbc;

/**
 * 结果集参数
 */
public class SQLResultSetParameter implements SQLParameter {
    private String name;
    private ResultSetProcessor<?> rsProcessor;

    public SQLResultSetParameter(ResultSetProcessor<?> rsProcessor) {
        // Passes a null name, so getName returns null for parameters built with this constructor.
        this(null, rsProcessor);
    }

    public SQLResultSetParameter(String name, ResultSetProcessor<?> rsProcessor) {
        this.name = name;
        this.rsProcessor = rsProcessor;
    }

    public String getName() {
        return name;
    }

    public ResultSetProcessor<?> getResultSetProcessor() {
        return rsProcessor;
    }

    @Override
    public int getParameterType() {
        // Fixed for every instance, whatever name or processor it holds.
        return 4;
    }
}
