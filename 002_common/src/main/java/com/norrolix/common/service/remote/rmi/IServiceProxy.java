/*
 * Remote entry point that runs a RemoteInvocation against a server-side object and returns the
 * result; ServiceProxy implements it around a plain object.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.remote.RemoteInvocation;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IServiceProxy extends Remote {
	public Object invoke(RemoteInvocation remoteInvocation) throws RemoteException;
}
