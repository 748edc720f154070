/*
 * Declares the lookup from a service name to the interfaces that service exposes, for HTTP
 * remoting.
 */
package com.norrolix.common.service.remote.http;

public interface IServiceInterfaceFinder {
	public Class<?>[] findInterfaces(String serviceName);
}
