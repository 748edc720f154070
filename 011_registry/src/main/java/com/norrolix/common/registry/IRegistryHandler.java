/*
 * Handlers give scanner handlers for each added bundle and are told of removals.
 */
package com.norrolix.common.registry;

import com.norrolix.common.scanner.IScannerHandler;

public interface IRegistryHandler {
  public static final String REGISTRY_CLASSPATH = "norrolix.registry.classpath";

  IScannerHandler[] addBundle(Object obj);

  void removeBundle(Object obj);
}
