/*
 * Used by ServiceRegistryProvider when neither the property nor ServiceLoader yields a provider;
 * each call creates a new AnnotationServiceRegistry, which scans at creation.
 */
package com.norrolix.common.service.registry.impl;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.service.registry.spi.ServiceRegistryProvider;

/**
 * {AnnotationServiceRegistry}提供者实现
 *
 */
public class AnnotationServiceRegistryProvider extends ServiceRegistryProvider {
    @Override
    public ServiceRegistry createServiceRegistry() throws ServiceException {
        return new AnnotationServiceRegistry();
    }
}
