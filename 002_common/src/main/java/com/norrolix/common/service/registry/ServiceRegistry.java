/*
 * Keeps one process-wide registry of services keyed by name, built lazily by getInstance through
 * the provider that ServiceRegistryProvider picks; subclasses fill the pool through addService,
 * and destroy empties it and drops the instance so the next getInstance builds a new one.
 */
package com.norrolix.common.service.registry;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.spi.ServiceRegistryProvider;

import java.util.Hashtable;

/**
 * 服务注册表<br>
 * 控制容器本地服务的注册
 *
 */
public abstract class ServiceRegistry {
    private static ServiceRegistry        instance;
    private static Object                 mutex       = new Object();
    private Hashtable<String, ServiceElement> servicePool = new Hashtable<String, ServiceElement>();

    protected ServiceRegistry(){
    }
    /**
     * The mutex lets concurrent first calls create only one registry; if the provider throws,
     * instance stays null and a later call tries again.
     */
    public static final ServiceRegistry getInstance() throws ServiceException {
        synchronized (mutex) {
            if (instance == null) {
                instance = create();
            }
        }
        return instance;
    }

    private static final ServiceRegistry create() {
        ServiceRegistryProvider provider = ServiceRegistryProvider.provider();
        return provider.createServiceRegistry();
    }

    public void destroy() {
        servicePool.clear();
        instance = null;
    }

    public void addService(ServiceElement service) {
        // A second service with the same name replaces the first; a null name makes Hashtable
        // throw NullPointerException.
        servicePool.put(service.getServiceName(), service);
    }

    public void removeService(String serviceName) {
        servicePool.remove(serviceName);
    }

    public ServiceElement[] getServices() {
        return servicePool.values().toArray(new ServiceElement[servicePool.size()]);
    }

    public ServiceElement getService(String serviceName) {
        return servicePool.get(serviceName);
    }
}
