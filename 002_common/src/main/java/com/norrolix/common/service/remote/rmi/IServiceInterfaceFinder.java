/*
 * The RMI form of the lookup from a service name to its interfaces, where each call may fail with
 * RemoteException.
 */
package com.norrolix.common.service.remote.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IServiceInterfaceFinder extends Remote {
	public Class<?>[] findInterfaces(String serviceName) throws RemoteException;	
}
