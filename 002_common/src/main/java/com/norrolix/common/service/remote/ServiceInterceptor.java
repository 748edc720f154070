/*
 * Turns an intercepted method call into a RemoteInvocation and passes it with the target to the
 * subclass's execute; a RuntimeException or Error comes back unchanged, other failures as a
 * ServiceException around the innermost cause reached through nested RemoteExceptions.
 */
package com.norrolix.common.service.remote;

import com.norrolix.common.aop.Invocation;
import com.norrolix.common.aop.MethodInterceptor;
import com.norrolix.common.aop.MethodInvocation;
import com.norrolix.common.service.ServiceException;

import java.rmi.RemoteException;

public abstract class ServiceInterceptor implements MethodInterceptor {

    private static final long serialVersionUID = 5854486926961718764L;

    @Override
    public Object invoke(Invocation invocation) throws Throwable {
        MethodInvocation methodInvocation = (MethodInvocation) invocation;
        try {
            RemoteInvocation remoteInvocation = createRemoteInvocation(methodInvocation);
            // Only the value "CLUSTER_BRIDGED_NO" marks this invocation as not bridged; the
            // finally block then sets the property to "CLUSTER_BRIDGED_YES" after every call, so
            // the next call sees YES unless it is set again.
            String CLUSTER_BRIDGED = System.getProperty("CLUSTER_BRIDGED");
            if("CLUSTER_BRIDGED_NO".equals(CLUSTER_BRIDGED)){
                remoteInvocation.setClusterBridged(false);
            }
            Object result = execute(methodInvocation.getTarget(), remoteInvocation);
            return result;
        } catch (Throwable e) {
            Throwable t = e;
            if (t instanceof RuntimeException || t instanceof Error) {
                throw t;
            }
            // Unwraps RemoteException layers; e.g. a RemoteExceptionProxy whose cause is a
            // ServiceException stops at that ServiceException, which, being unchecked, is rethrown
            // as it is.
            while (t instanceof RemoteException) {
                if (t.getCause() != null) {
                    t = t.getCause();
                } else {
                    break;
                }
            }
            if (t instanceof RuntimeException || t instanceof Error) {
                throw t;
            }
            throw new ServiceException(t.getMessage(), t);
        }finally {
        	System.setProperty("CLUSTER_BRIDGED", "CLUSTER_BRIDGED_YES");
        }
    }

    protected RemoteInvocation createRemoteInvocation(MethodInvocation methodInvocation) {
        return new RemoteInvocation(methodInvocation);
    }

    // ~ Abstract Methods==============================================================

    protected abstract Object execute(Object target,RemoteInvocation remoteInvocation) throws Throwable;

}
