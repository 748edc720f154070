/*
 * Registers annotated services per OSGi bundle and remembers which service names each bundle
 * contributed, so that removing the bundle unregisters those names. Scanning is done by an inner
 * handler that delegates registration to ServiceAnnotaionScannerHandler and records each resulting
 * name under the bundle's symbolic name. removeBundle later takes that set out of the map and
 * removes each name from the registry.
 */
package com.norrolix.common.service.registry.handler;

import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.HashSet;

import org.osgi.framework.Bundle;

/**
 * service registry handler
 *
 */
public class BundleServiceRegistryHandler extends DefaultServiceRegistryHandler {

    /**
     * Maps a bundle's symbolic name to the service names registered while scanning that bundle.
     */
    private HashMap<String, HashSet<String>> bundleServicesMap 
        = new HashMap<String, HashSet<String>>(); 
    
    @Override
    public IScannerHandler[] addBundle(Object bundle) {
        return new IScannerHandler[] {
            new BundleServiceAnnotaionScannerHandler(serviceRegistry,(Bundle) bundle)
        };
    }
    @Override
    public void removeBundle(Object bundle) {
        // Removing the entry means a second removal of the same bundle does nothing.
        HashSet<String> serviceNames = 
            bundleServicesMap.remove(((Bundle)bundle).getSymbolicName());
        if (serviceNames != null) {
            for (String serviceName : serviceNames) {
                serviceRegistry.removeService(serviceName);
            }
        }
    }
    
    /**
     * Non-static, so it can write into the outer handler's bundle map.
     */
    class BundleServiceAnnotaionScannerHandler extends ServiceAnnotaionScannerHandler {
        
        private Bundle bundle;
        
        public BundleServiceAnnotaionScannerHandler(ServiceRegistry serviceRegistry, Bundle bundle) {
            super(serviceRegistry);
            this.bundle = bundle;
        }

        @Override
        public ServiceElement classFound(Class<?> clazz, Annotation annotation) {
            ServiceElement se = super.classFound(clazz, annotation);
            // Classes that implement no interface are skipped by the parent and leave no record.
            if (se != null) {
                HashSet<String> serviceNames = 
                    bundleServicesMap.get(bundle.getSymbolicName());
                if (serviceNames == null) {
                    serviceNames = new HashSet<String>();
                    bundleServicesMap.put(bundle.getSymbolicName(), serviceNames);
                }
                serviceNames.add(se.getServiceName());
            }
            return se;
        }

    }

}
