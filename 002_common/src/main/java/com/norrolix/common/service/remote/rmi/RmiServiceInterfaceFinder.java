/*
 * Server-side service registered as RmiServiceInterfaceFinder, which RmiServiceLocator looks up by
 * that name. Its interface extends Remote, so ServiceExporter exports it directly rather than
 * wrapping it in a ServiceProxy.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.registry.Service;
import com.norrolix.common.service.remote.ServiceInterfaceFinder;

import java.io.Serializable;
import java.rmi.RemoteException;

@Service(name = "RmiServiceInterfaceFinder")
public class RmiServiceInterfaceFinder extends ServiceInterfaceFinder implements IServiceInterfaceFinder, Serializable {
	private static final long serialVersionUID = -3083860309431192544L;

	public Class<?>[] findInterfaces(String serviceName) throws RemoteException {
		return super.doFindInterfaces(serviceName);
	}
}
