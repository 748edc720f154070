/*
 * Looks up a provider anew on each provider() call, with no caching; ServiceRegistry.getInstance
 * calls it once, and the chosen provider's createServiceRegistry builds the registry singleton.
 */
package com.norrolix.common.service.registry.spi;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.service.registry.impl.AnnotationServiceRegistryProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * ServiceRegistry实现提供者
 * <ul>
 * <li>{@link #PROVIDER_PROPERTY}配置指定提供者的实现类</li>
 * <li>SPI方式自动获取提供者实现类</li>
 * <li>无以上配置时会使用默认的提供者实现【AnnotationServiceRegistryProvider】</li>
 * </ul>
 * 
 *
 */
public abstract class ServiceRegistryProvider {
    public static final String PROVIDER_PROPERTY = "com.norrolix.common.service.registry.spi.ServiceRegistryProvider";

    protected ServiceRegistryProvider(){
    }

    public abstract ServiceRegistry createServiceRegistry() throws ServiceException;

    public static ServiceRegistryProvider provider() {
        // A set property wins even when ServiceLoader would find an implementation, and a property
        // naming a bad class fails here instead of falling through to the next source.
        ServiceRegistryProvider provider = loadProviderFromProperty();
        if (provider != null) {
            return provider;
        }
        provider = loadProviderAsService();
        if (provider != null) {
            return provider;
        }
        provider = new AnnotationServiceRegistryProvider();
        return provider;
    }

    private static ServiceRegistryProvider loadProviderFromProperty() {
        String providerClass = System.getProperty(PROVIDER_PROPERTY);
        if (providerClass != null) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                // The class is loaded and initialised with the thread context loader and built
                // through its no-argument constructor; any failure, including a class that is not
                // a ServiceRegistryProvider, becomes a ServiceException.
                Class<?> c = Class.forName(providerClass, true, cl);
                return (ServiceRegistryProvider) c.newInstance();
            } catch (Exception e) {
                throw new ServiceException(e);
            }
        }
        return null;
    }

    private static ServiceRegistryProvider loadProviderAsService() {
        // ServiceLoader.load uses the thread context class loader; only the first implementation
        // found is used, and which comes first depends on the order of the configuration files.
        ServiceLoader<ServiceRegistryProvider> serviceLoader = ServiceLoader.load(ServiceRegistryProvider.class);
        Iterator<ServiceRegistryProvider> it = serviceLoader.iterator();
        if (it.hasNext()) {
            return it.next();
        } else {
            return null;
        }
    }
}
