/*
 * Starts the registry when its bundle activates: it builds the manager, loads extension handlers,
 * registers installed bundles, then listens for changes and starts scanning. Stop undoes these
 * steps in reverse order.
 */
package com.norrolix.common.registry;

import com.norrolix.common.osgi.OSGIUtil;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.registry.manager.impl.BundleRegistryManagerProvider;
import com.norrolix.common.registry.manager.spi.RegistryManagerProvider;

import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class RegistryActivator implements BundleActivator {
  private static RegistryActivator instance = null;
  private IRegistryManager registryManager = null;
  private BundleListener bundleListener = null;

  public void start(BundleContext bundleContext) throws Exception {
    instance = this;
    // Names the bundle-based provider under this key before RegistryManagerProvider is asked for a
    // manager.
    System.setProperty("com.norrolix.RegistryManagerProvider",
        BundleRegistryManagerProvider.class.getName());
    registryManager = RegistryManagerProvider.provider()
        .createRegistryManager();
    // Handlers must be in place before any bundle is added, because each add asks every handler
    // for its scanner handlers.
    addHandlersFromExtensions(registryManager);
    registryManager.addBundles(bundleContext.getBundles());
    bundleListener = new BundleListener(registryManager);
    bundleContext.addBundleListener(bundleListener);
    registryManager.start();
  }

  private void addHandlersFromExtensions(IRegistryManager bundleRegistryManager) {
    Object[] elements = OSGIUtil
        .getExtensionElements(RegistryExtensions.REGISTRY_HANDLER_EXTENSION_POINT);
    for (Object element : elements) {
      Bundle bundle = OSGIUtil.getBundle(element);
      Map<String, String> registryHandlerAttributes = OSGIUtil
          .getElementAttributes(element);
      String className = registryHandlerAttributes.get("class");
      Class<?> handlerClass = null;
      // Loads the named class through the contributing bundle and creates it with its no-argument
      // constructor; any failure, such as a class that is not an IRegistryHandler, aborts start as
      // a RegistryException.
      try {
        handlerClass = bundle.loadClass(className);
        bundleRegistryManager.addHandler((IRegistryHandler) handlerClass
            .newInstance());
      } catch (Exception e) {
        throw new RegistryException(e);
      }
    }
  }

  public void stop(BundleContext bundleContext) throws Exception {
    if (bundleListener != null) {
      // The listener is removed before the manager stops, so no event reaches a stopped manager;
      // nulling both fields makes a repeated stop do nothing.
      bundleContext.removeBundleListener(bundleListener);
      bundleListener = null;
    }
    if (registryManager != null) {
      registryManager.stop();
      registryManager = null;
    }
  }

  public IRegistryManager getBundleRegistry() {
    return registryManager;
  }

  public static RegistryActivator getInstance() {
    return instance;
  }
}
