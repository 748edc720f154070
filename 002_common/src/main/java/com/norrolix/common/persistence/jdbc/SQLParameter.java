/*
 * Marks procedure arguments, whose getParameterType returns one of the four direction codes
 * declared here.
 */
package com.norrolix.common.persistence.jdbc;

public interface SQLParameter {
    public final static int PARAMETER_IN = 1;
    public final static int PARAMETER_OUT = 2;
    public final static int PARAMETER_INOUT = 3;
    public final static int PARAMETER_RESULTSET = 4;

    public int getParameterType();
}
