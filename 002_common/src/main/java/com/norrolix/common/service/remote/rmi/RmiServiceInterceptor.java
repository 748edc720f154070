/*
 * Client-side interceptor that passes each RemoteInvocation to the remote target, which must be an
 * IServiceProxy stub. RmiServiceLocator appends it after all registered interceptors on every
 * proxy it builds.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.remote.RemoteInvocation;
import com.norrolix.common.service.remote.ServiceInterceptor;

public class RmiServiceInterceptor extends ServiceInterceptor {
	private static final long serialVersionUID = 1333524307972120056L;

	protected Object execute(Object target, RemoteInvocation remoteInvocation)
            throws Throwable {
		IServiceProxy serviceProxy = (IServiceProxy) target;
        return serviceProxy.invoke(remoteInvocation);
    }
}
