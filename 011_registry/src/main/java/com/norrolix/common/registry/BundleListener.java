/*
 * Forwards OSGi bundle resolution changes to an IRegistryManager: a RESOLVED event adds the
 * bundle, an UNRESOLVED event removes it, and other event types are ignored. As a synchronous
 * listener, it runs during the lifecycle change itself.
 */
package com.norrolix.common.registry;

import com.norrolix.common.registry.manager.IRegistryManager;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

public class BundleListener implements SynchronousBundleListener {
  private IRegistryManager registryManager = null;

  public BundleListener(IRegistryManager registryManager) {
    this.registryManager = registryManager;
  }

  public void bundleChanged(BundleEvent event) {
    Bundle bundle = event.getBundle();
    switch (event.getType()) {
    case BundleEvent.RESOLVED:
      addBundle(bundle);
      break;

    case BundleEvent.UNRESOLVED:
      removeBundle(bundle);
      break;

    default:
      break;
    }
  }

  private void addBundle(Bundle bundle) {
    // Bundle id 0 is the OSGi system bundle, which is never passed to the manager.
    if (bundle.getBundleId() != 0) {
      registryManager.addBundle(bundle);
    }
  }

  private void removeBundle(Bundle bundle) {
    if (bundle.getBundleId() != 0) {
      registryManager.removeBundle(bundle);
    }
  }
}
