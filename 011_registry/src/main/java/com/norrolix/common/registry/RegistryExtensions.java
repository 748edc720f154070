/*
 * Holds the extension point id that registry handlers are contributed under.
 */
package com.norrolix.common.registry;

public class RegistryExtensions {
  public static final String REGISTRY_HANDLER_EXTENSION_POINT = "com.norrolix.common.registry.registryHandlers";
}
