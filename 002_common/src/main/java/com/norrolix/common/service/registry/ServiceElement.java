/*
 * Holds one registered service: the name it is stored under in ServiceRegistry, the interfaces it
 * offers and its implementing class, filled either by the three-argument constructor or by the
 * setters.
 */
package com.norrolix.common.service.registry;

/**
 * 服务元素
 * 
 */
public class ServiceElement {
    private String                 serviceName;
    /**
     * Stored as given, without a copy; AnnotationServiceRegistry fills it from
     * ReflectUtil.getAllInterfaces and ServiceInterfaceFinder hands it out.
     */
    private Class<?>[]             serviceInterfaces;
    private Class<?>               serviceImplementation;

    public ServiceElement() {
    }

    public ServiceElement(String serviceName, Class<?>[] serviceInterfaces,
                          Class<?> serviceImplementation) {
        super();
        this.serviceName = serviceName;
        this.serviceInterfaces = serviceInterfaces;
        this.serviceImplementation = serviceImplementation;
    }

    public Class<?> getServiceImplementation() {
        return serviceImplementation;
    }

    public void setServiceImplementation(Class<?> serviceImplementation) {
        this.serviceImplementation = serviceImplementation;
    }

    public Class<?>[] getServiceInterfaces() {
        return serviceInterfaces;
    }

    public void setServiceInterfaces(Class<?>[] serviceInterfaces) {
        this.serviceInterfaces = serviceInterfaces;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
