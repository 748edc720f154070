/*
 * Builds a new, undecorated instance of a registered service on each call, by looking up its
 * implementation class in the registry singleton.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;

abstract class ServiceCreator {

    protected Object newService(String serviceName) {
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        ServiceElement serviceElement = serviceRegistry.getService(serviceName);
        if (serviceElement == null) {
            throw new ServiceException(
                    new StringBuilder("service \"").append(serviceName)
                            .append("\" not registered").toString());
        }
        Class<?> clazz = serviceElement.getServiceImplementation();
        try {
            // Needs an accessible no-argument constructor; any reflective failure is rethrown as a
            // ServiceException.
            Object obj = clazz.newInstance();
            return obj;
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

}
