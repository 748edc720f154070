/*
 * Answers a service's interfaces from the local ServiceRegistry singleton, building the registry
 * on first use.
 */
package com.norrolix.common.service.remote;

import com.norrolix.common.service.locator.ServiceLocatorException;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;

/**
 * 从节点查找服务接口
 * 
 *
 */
public abstract class ServiceInterfaceFinder {

    /**
     * 本地查找服务接口
     * 
     * @param serviceName
     * @return
     */
    public Class<?>[] doFindInterfaces(String serviceName) {
        ServiceRegistry serviceRepository = ServiceRegistry.getInstance();
        ServiceElement serviceElement = serviceRepository.getService(serviceName);
        // An unknown name fails with ServiceLocatorException naming the service instead of
        // returning null.
        if (serviceElement == null) {
            throw new ServiceLocatorException("Can't find service \"" + serviceName + "\"");
        }
        return serviceElement.getServiceInterfaces();
    }

}
