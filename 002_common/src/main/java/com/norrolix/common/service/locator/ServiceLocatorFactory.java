/*
 * Static registry of service locators keyed by any object, normally the string constants below.
 * create only builds a locator, a LocalServiceLocator or one supplied by
 * RemoteServiceLocatorProvider, and the caller must bind it, for example under
 * DEFAULT_SERVICE_LOCATOR, before ServiceLocator.getService can find it. destroy resets every
 * bound locator and then removes all bindings.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.service.remote.spi.RemoteServiceLocatorProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务定位器工厂，对应不同场合使用不同的服务定位器。
 */
public class ServiceLocatorFactory {

    public static final String DEFAULT_SERVICE_LOCATOR = "default";
    public static final String INTERNAL_SERVICE_LOCATOR = "internal";
	public static final String LOCAL_SERVICE_LOCATOR = "local";
	public static final String CLIENT_REMOTE_SERVICE_LOCATOR = "clientRemote";
    public static final String CLUSTER_REMOTE_SERVICE_LOCATOR = "clusterRemote";

	/**
	 * A plain HashMap, so binding replaces any earlier locator under an equal key.
	 */
	private static Map<Object, ServiceLocator> serviceLocators = new HashMap<Object, ServiceLocator>();

	public static ServiceLocator create(boolean localService) {

		ServiceLocator instance;
		if (localService) {
			instance = new LocalServiceLocator();
		} else
		{
            RemoteServiceLocatorProvider remoteServiceLocatorProvider = RemoteServiceLocatorProvider.provider();
            instance = remoteServiceLocatorProvider.createRemoteServiceLocator();
		}

		return instance;
	}

	public static void bind(Object key, ServiceLocator serviceLocator) {
		serviceLocators.put(key, serviceLocator);
	}

	public static ServiceLocator get(Object key) {
		return serviceLocators.get(key);
	}

	public static void unbind(Object key) {
		serviceLocators.remove(key);
	}
	
	public static void destroy() {
		for (ServiceLocator serviceLocator : serviceLocators.values())
			serviceLocator.reset();
		serviceLocators.clear();
	}
}
