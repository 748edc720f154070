/*
 * Provider for the plain DefaultRegistryManager, which scans String paths, Files or URLs with the
 * context class loader rather than bundles.
 */
package com.norrolix.common.registry.manager.impl;

import com.norrolix.common.registry.RegistryException;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.spi.RegistryManagerProvider;

public class DefaultRegistryManagerProvider extends RegistryManagerProvider {
  public IRegistryManager createRegistryManager() throws RegistryException {
    return new DefaultRegistryManager();
  }
}
