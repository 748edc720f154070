/*
 * Adapts the default manager to OSGi bundles: class path entries become local URLs scanned with a
 * BundleClassLoader, bundles are filtered by symbolic name prefix, and removal drops each class
 * path URL.
 */
package com.norrolix.common.registry.manager.impl;

import com.norrolix.common.osgi.BundleClassLoader;
import com.norrolix.common.osgi.OSGIUtil;
import com.norrolix.common.registry.RegistryException;

import java.net.URL;
import java.util.ArrayList;

import org.osgi.framework.Bundle;

public class BundleRegistryManager extends DefaultRegistryManager {
  public BundleRegistryManager() {
  }

  public void addBundles(Object[] bundles) {
    for (int i = 0; i < bundles.length; i++) {
      // Bundles whose state shares no bit with the mask are treated as removed during this initial
      // pass.
      if (isBundleResolved((Bundle) bundles[i]))
        addBundle(bundles[i]);
      else
        removeBundle(bundles[i]);
    }
  }

  public void addBundle(Object obj) {
    Bundle bundle = (Bundle) obj;
    String symbolicName = bundle.getSymbolicName();
    // A bundle without a symbolic name is treated as empty, so it is never filtered out.
    if (symbolicName == null)
      symbolicName = "";
    if ((symbolicName.startsWith("org.eclipse"))
        || (symbolicName.startsWith("org.apache"))
        || (symbolicName.startsWith("javax."))
        || (symbolicName.startsWith("com.sun"))
        || (symbolicName.startsWith("sun."))
        || (symbolicName.startsWith("org.w3c"))
        || (symbolicName.equals("com.ibm.icu"))) {
      return;
    }
    URL[] urls = getBundleClassPathes(bundle);
    for (URL url : urls)
      super.addBundle(bundle, url, new BundleClassLoader(bundle));
    // Every add makes sure the scanner is running; start does nothing if it already is.
    start();
  }

  public void removeBundle(Object bundle) {
    // A Bundle is neither a String, a File nor a URL, so the parent only notifies the handlers
    // here; the URLs are removed below.
    super.removeBundle(bundle);
    URL[] urls = getBundleClassPathes((Bundle) bundle);
    for (URL url : urls)
      removeBundle(bundle, url);
  }

  private boolean isBundleResolved(Bundle bundle) {
    if ((bundle.getState() & 0x3C) != 0) {
      return true;
    }
    return false;
  }

  private URL[] getBundleClassPathes(Bundle bundle) {
    String bundleClassPath = bundle.getHeaders().get("Bundle-ClassPath");
    if (bundleClassPath == null) {
      if (bundle.getEntry("classes") != null)
        bundleClassPath = "classes";
      else
        bundleClassPath = ".";
    }
    else if (bundle.getEntry("classes") != null) {
      // For example, header "lib/a.jar, ." plus a classes entry gives the entries lib/a.jar, / and
      // classes; with no header and no classes entry, only the root / is used.
      bundleClassPath = new StringBuilder(String.valueOf(bundleClassPath))
          .append(",classes").toString();
    }

    String[] pathes = bundleClassPath.split(",");
    ArrayList<URL> urls = new ArrayList<>();
    for (int i = 0; i < pathes.length; i++) {
      String path = pathes[i].trim();
      if (path.equals("."))
        path = "/";
      URL url = bundle.getEntry(path);
      // A missing entry is left out.
      if (url != null)
        try {
          urls.add(OSGIUtil.toLocalURL(url));
        } catch (Exception e) {
          throw new RegistryException(e);
        }
    }
    return urls.toArray(new URL[urls.size()]);
  }
}
