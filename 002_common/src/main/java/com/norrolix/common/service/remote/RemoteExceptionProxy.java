/*
 * Carries a failure back to a remote caller as a RemoteException whose message is the original's
 * and whose getCause and printed stack are those of a stored cause. wrapRemoteException strips
 * reflection wrappers and decides whether the throwable is kept as is or rebuilt as a
 * ServiceException holding the root cause's message, stack trace text and frames.
 * RemoteInvocationResult uses it for every exception it records.
 */
package com.norrolix.common.service.remote;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

/**
 * 远程异常代理
 * 
 * 
 */
public class RemoteExceptionProxy extends RemoteException {
    private static final long serialVersionUID = -5995017465387044705L;

    private Throwable         cause;

    /**
     * With needWrap, a ServiceException without a cause is kept; otherwise the cause becomes a new
     * ServiceException from the innermost cause's message and StringUtil.stackTrace text, with its
     * frames copied; e.g. an IOException wrapping a SocketException yields one with the
     * SocketException's message.
     */
    public RemoteExceptionProxy(Throwable t, boolean needWrap) {
        // t must not be null; wrapRemoteException returns null for null before reaching here.
        super(t.getMessage());
        if (needWrap) {
            if (t instanceof ServiceException) {
                ServiceException serviceException = (ServiceException) t;
                if (serviceException.getCause() != null) {
                    // The message is the first non-null one along the cause chain, starting at the
                    // ServiceException itself.
                    cause = new ServiceException(this.getExceptionMessage(serviceException),
                                                 StringUtil.stackTrace(serviceException.getCause()));
                    cause.setStackTrace(serviceException.getCause().getStackTrace());
                } else {
                    cause = serviceException;
                }
            } else {
                Throwable error = t;
                while (error.getCause() != null) {
                    error = error.getCause();
                }
                cause = new ServiceException(error.getMessage(), StringUtil.stackTrace(error));
                cause.setStackTrace(error.getStackTrace());
            }
        } else {
            cause = t;
        }
    }

    /**
     * Recurses down the cause chain and returns null when no throwable in it has a message.
     */
    private String getExceptionMessage(Throwable se) {
        if (se.getMessage() == null) {
            if (se.getCause() != null) {
                return this.getExceptionMessage(se.getCause());
            } else {
                return null;
            }
        } else {
            return se.getMessage();
        }
    }

    @Override
    public void printStackTrace(PrintStream s) {
        cause.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        cause.printStackTrace(s);
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    public static RemoteExceptionProxy wrapRemoteException(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof ReflectUtil.ReflectException && t.getCause() != null) {
            t = t.getCause();
        }
        if (t instanceof InvocationTargetException) {
            t = t.getCause();
        }
        // Reflection and access failures are passed on as they are, without rebuilding.
        if ((t instanceof IllegalAccessException) || (t instanceof IllegalArgumentException)
            || (t instanceof NoSuchMethodException) || (t instanceof NoSuchFieldException)
            || (t instanceof ClassNotFoundException) || (t instanceof InstantiationException)
            || (t instanceof SecurityException)) {
            return new RemoteExceptionProxy(t, false);
        }
        return new RemoteExceptionProxy(t, true);
    }
}
