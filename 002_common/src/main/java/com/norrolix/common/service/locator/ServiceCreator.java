/*
 * Creates a new service instance on each call by looking up the name in ServiceRegistry and
 * invoking the implementation class's no-argument constructor; an unregistered name or any
 * construction failure surfaces as a ServiceException.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;

public abstract class ServiceCreator {

	/**
	 * 新建服务实现代码
	 * @param serviceName
	 * @return
	 */
	protected Object newService(String serviceName) {
		ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
		ServiceElement serviceElement = serviceRegistry.getService(serviceName);
		if (serviceElement == null)
			throw new ServiceException("service \""+serviceName+"\" not registered");
		
		Class<?> clazz = serviceElement.getServiceImplementation();
		try {
			Object instance = clazz.newInstance();
			return instance;
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
}
