/*
 * Registry manager contract: register handlers, add or remove bundles as scan sources, and start,
 * await or stop scanning.
 */
package com.norrolix.common.registry.manager;

import com.norrolix.common.registry.IRegistryHandler;

public interface IRegistryManager {
  void addHandler(IRegistryHandler registryHandler);

  void addBundles(Object[] bundles);

  void addBundle(Object classpath);

  void removeBundle(Object classpath);

  void start();

  void waitFinish();

  void stop();
}
