/*
 * Carries one remote call's outcome, a value, a wrapped throwable or an error text; get replays it
 * on the caller side, checking the error text first, then the exception, then returning the value,
 * which may be null.
 */
package com.norrolix.common.service.remote;

import com.norrolix.common.service.ServiceException;

import java.io.Serializable;

/**
 * 调用结果
 *
 */
public class RemoteInvocationResult implements Serializable {
    private static final long serialVersionUID = -2810491136676347368L;

    private Object            value;
    private Throwable         exception;
    private String            error;

    public RemoteInvocationResult() {

    }

    public RemoteInvocationResult(Object value) {
        this.value = value;
    }

    public RemoteInvocationResult(String error) {
        this.error = error;
    }

    public RemoteInvocationResult(Throwable t) {
        // A null t stores null, so get then returns the value, which is null here.
        this.exception = RemoteExceptionProxy.wrapRemoteException(t);
    }

    public Object get() throws Throwable {
        if (error != null) {
            throw new ServiceException(error);
        }
        if (exception != null) {
            throw exception;
        }
        return value;
    }
}
