/*
 * Provider that creates the OSGi bundle-aware manager; RegistryActivator names this class in a
 * system property before asking for a manager.
 */
package com.norrolix.common.registry.manager.impl;

import com.norrolix.common.registry.RegistryException;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.spi.RegistryManagerProvider;

public class BundleRegistryManagerProvider extends RegistryManagerProvider {
  public IRegistryManager createRegistryManager() throws RegistryException {
    return new BundleRegistryManager();
  }
}
