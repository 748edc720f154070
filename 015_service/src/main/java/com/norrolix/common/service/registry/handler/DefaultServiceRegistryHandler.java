/*
 * Supplies, for each added bundle, a scanner handler that puts classes annotated with Service into
 * the registry captured when this handler was created; removal does nothing here.
 */
package com.norrolix.common.service.registry.handler;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.service.registry.ServiceRegistry;

/**
 * service registry handler
 *
 */
public class DefaultServiceRegistryHandler implements IRegistryHandler {

    protected ServiceRegistry serviceRegistry = 
        ServiceRegistry.getInstance();
    
    public IScannerHandler[] addBundle(Object bundle) {
        return new IScannerHandler[] {
            new ServiceAnnotaionScannerHandler(serviceRegistry)
        };
    }
    public void removeBundle(Object bundle) {
    }

}
