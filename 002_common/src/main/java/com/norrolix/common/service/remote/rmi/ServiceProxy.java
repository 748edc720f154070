/*
 * Adapts a plain service object to IServiceProxy: each RemoteInvocation is applied to the wrapped
 * target. Any Throwable it raises is converted by RemoteExceptionProxy.wrapRemoteException before
 * being thrown back to the remote caller.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.remote.RemoteExceptionProxy;
import com.norrolix.common.service.remote.RemoteInvocation;

import java.io.Serializable;
import java.rmi.RemoteException;

public class ServiceProxy implements IServiceProxy, Serializable {
	private static final long serialVersionUID = 7713853243180206352L;

	private final Object targetObject;

	public ServiceProxy(Object targetObject) {
		this.targetObject = targetObject;
	}

	public Object invoke(RemoteInvocation remoteInvocation)
			throws RemoteException {
		try {
			return remoteInvocation.invoke(targetObject);
		} catch (Throwable t) {
			throw RemoteExceptionProxy.wrapRemoteException(t);
		}
	}
}
