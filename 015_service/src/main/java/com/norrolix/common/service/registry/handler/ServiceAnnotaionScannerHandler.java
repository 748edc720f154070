/*
 * Turns each class found with the Service annotation into a ServiceElement and adds it to the
 * given registry. The element records all interfaces of the class, the class itself as the
 * implementation, and a name taken from the annotation or defaulted from the first interface.
 */
package com.norrolix.common.service.registry.handler;

import com.norrolix.common.scanner.AnnotationScannerHandler;
import com.norrolix.common.service.Service;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.util.ReflectUtil;

import java.lang.annotation.Annotation;

/**
 * service annotation handler
 *
 */
public class ServiceAnnotaionScannerHandler extends AnnotationScannerHandler {

    private ServiceRegistry serviceRegistry;
    
    public ServiceAnnotaionScannerHandler(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
    }
    
    public Class<? extends Annotation> getAnnotationClass() {
        return Service.class;
    }

    @Override
    public ServiceElement classFound(Class<?> clazz, Annotation annotation) {
        Class<?>[] interfaces = ReflectUtil.getAllInterfaces(clazz);
        // A class with no interface cannot be exposed as a service; returning null tells callers
        // that nothing was registered.
        if (interfaces == null || interfaces.length == 0) {
            return null;
        }
        Service service = (Service) annotation;
        String name = service.name();
        ServiceElement se = new ServiceElement();
        se.setServiceInterfaces(interfaces);
        se.setServiceImplementation(clazz);
        // A blank or whitespace-only name, such as the annotation default, becomes the first
        // interface's qualified name, e.g. com.x.Foo, which ServiceLocator.getService(Foo.class)
        // then finds.
        if (name == null || name.trim().length() == 0) {
            name = interfaces[0].getName();
        }
        se.setServiceName(name);
        serviceRegistry.addService(se);
        return se;
    }

}
