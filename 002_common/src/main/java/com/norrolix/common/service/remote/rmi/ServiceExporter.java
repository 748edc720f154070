/*
 * Exports an object for RMI and returns it paired with the stub clients use, as element 0 and
 * element 1. ServiceContext binds this pair, hands out element 1 and unexports both on unbind.
 * Objects that do not implement Remote are first wrapped in a ServiceProxy, so callers reach them
 * through RemoteInvocation.
 */
package com.norrolix.common.service.remote.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public class ServiceExporter {

	public static Remote[] exportService(Object service, int port)
			throws RemoteException {
		return exportService(service, port, null, null);
	}

	public static Remote[] exportService(Object service, int port, RMIClientSocketFactory csf,
            RMIServerSocketFactory ssf)
	            throws RemoteException {
		Remote remote = null;
		Remote stub = null;

		// A UnicastRemoteObject is exported when it is constructed, so it serves as its own stub
		// and is not exported again; a port of 0 lets RMI pick an anonymous port.
		if (service instanceof Remote) {
			if (service instanceof UnicastRemoteObject) {
				// it's a remote object which has already been exported
				remote = (UnicastRemoteObject) service;
				stub = remote;
			} else {
				remote = (Remote) service;
				stub = UnicastRemoteObject.exportObject(remote, port, csf, ssf);
			}
		} else {
			remote = new ServiceProxy(service);
			stub = UnicastRemoteObject.exportObject(remote, port, csf, ssf);
		}
		return new Remote[]{remote, stub};
	}

	public static void unexportObject(Remote obj, boolean force)
			throws NoSuchObjectException {
		UnicastRemoteObject.unexportObject(obj, force);
	}

}
