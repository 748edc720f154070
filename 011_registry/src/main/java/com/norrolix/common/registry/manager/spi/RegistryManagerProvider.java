/*
 * Finds the factory that builds registry managers: a class named by a system property, else the
 * first provider that ServiceLoader finds, else the built-in default. Callers use provider() and
 * then createRegistryManager() on the result.
 */
package com.norrolix.common.registry.manager.spi;

import com.norrolix.common.registry.RegistryException;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.impl.DefaultRegistryManagerProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Service-provider class for RegistryManager.
 *
 */
public abstract class RegistryManagerProvider {
    /**
     * The property's value must be a fully qualified class name loadable by the context class
     * loader, with an accessible no-argument constructor.
     */
    public static final String PROVIDER_PROPERTY = "com.norrolix.RegistryManagerProvider";

    protected RegistryManagerProvider() {
    }

    public abstract IRegistryManager createRegistryManager() throws RegistryException;

    // Lookup order: system property, then ServiceLoader, then the default provider
    public static RegistryManagerProvider provider() {
        RegistryManagerProvider provider;

        provider = loadProviderFromProperty();
        if (provider != null) {
            return provider;
        }

        provider = loadProviderAsService();
        if (provider != null) {
            return provider;
        }

        // Each call that reaches this fallback creates a fresh default instance.
        provider = new DefaultRegistryManagerProvider();
        return provider;
    }

    private static RegistryManagerProvider loadProviderFromProperty() {
        String cn = System.getProperty(PROVIDER_PROPERTY);
        if (cn != null) {
            ClassLoader cl =
                    Thread.currentThread().getContextClassLoader();
            try {
                Class<?> c = Class.forName(cn, true, cl);
                return (RegistryManagerProvider) c.newInstance();
            } catch (Exception e) {
                // A class-not-found, instantiation or cast failure is wrapped here, so a bad
                // property value ends the lookup instead of falling through to ServiceLoader.
                throw new RegistryException(e);
            }
        }
        return null;
    }

    private static RegistryManagerProvider loadProviderAsService() {
        // A new loader is built on every call, so nothing is cached. Only the first provider in
        // iteration order is returned.
        ServiceLoader<RegistryManagerProvider> serviceLoader = ServiceLoader.load(RegistryManagerProvider.class);
        Iterator<RegistryManagerProvider> it = serviceLoader.iterator();
        if (it.hasNext()) {
            return  it.next();
        }

        return null;
    }


}
