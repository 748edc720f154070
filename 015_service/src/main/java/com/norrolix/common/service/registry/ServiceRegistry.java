/*
 * Holds registered services in a single shared registry, keyed by service name; adding an element
 * under an existing name replaces the earlier one.
 */
package com.norrolix.common.service.registry;

import com.norrolix.common.service.ServiceException;

import java.util.Hashtable;

/**
 * service registry
 */
public class ServiceRegistry {

    private static ServiceRegistry instance;
    
    private Hashtable<String, ServiceElement> servicePool 
        = new Hashtable<String, ServiceElement>();

    protected ServiceRegistry() {
    }
    
    public static final ServiceRegistry getInstance() throws ServiceException {
        // Created lazily on first use.
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public void destroy() {
        servicePool.clear();
        // After this, the next getInstance builds a new empty registry, while code still holding
        // the old reference sees an empty pool.
        instance = null;
    }

    public void addService(ServiceElement service) {
        servicePool.put(service.getServiceName(), service);
    }
    
    public void removeService(String serviceName) {
        servicePool.remove(serviceName);
    }

    public ServiceElement[] getServices() {
        // Returns a snapshot array in no defined order.
        return servicePool.values()
            .toArray(new ServiceElement[servicePool.size()]);
    }

    public ServiceElement getService(String serviceName) {
        return servicePool.get(serviceName);
    }

}
