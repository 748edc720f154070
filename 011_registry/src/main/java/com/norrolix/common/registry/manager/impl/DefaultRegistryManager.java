/*
 * Turns added sources into class scanner entries: each gets a URL, a class loader and the scanner
 * handlers that every registered registry handler returns for it, queued on one ClassScanner.
 * Removal tells every handler first, then withdraws the entry by URL; after stop the scanner is
 * gone and later entries are dropped.
 */
package com.norrolix.common.registry.manager.impl;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.registry.RegistryException;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.scanner.ClassScanner;
import com.norrolix.common.scanner.IScannerHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class DefaultRegistryManager implements IRegistryManager {
  private ArrayList<IRegistryHandler> registryHandlers = new ArrayList<>();
  /**
   * Created during field initialization through an overridable method, so an override runs before
   * the subclass's own fields and constructor body are set up.
   */
  private ClassScanner classScanner = createClassScanner();
  
  protected ClassScanner createClassScanner() {
	return new ClassScanner();
  }

  public void addHandler(IRegistryHandler registryHandler) {
    registryHandlers.add(registryHandler);
  }

  public void addBundles(Object[] bundles) {
    for (Object bundle : bundles) {
      addBundle(bundle);
    }
  }

  public void addBundle(Object bundle) {
    URL url = null;
    // A String is read as a file path, a File becomes a file URL and a URL is used as is; any
    // other type is ignored.
    if (bundle instanceof String) {
      try {
        url = new File((String) bundle).toURI().toURL();
      } catch (MalformedURLException e) {
        throw new RegistryException(e);
      }
    } else if (bundle instanceof File) {
      try {
        url = ((File) bundle).toURI().toURL();
      } catch (MalformedURLException e) {
        throw new RegistryException(e);
      }
    } else if (bundle instanceof URL) {
      url = (URL) bundle;
    }
    // Plain sources load classes through the calling thread's context class loader.
    if (url != null)
      addBundle(bundle, url, Thread.currentThread().getContextClassLoader());
  }

  protected void addBundle(Object bundle, URL url, ClassLoader classLoader) {
    ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
    entry.url = url;
    entry.classLoader = classLoader;
    ArrayList<IScannerHandler> scannerHandlers = new ArrayList<>();
    // Scanner handlers are collected in handler registration order; a handler returning an empty
    // array adds none.
    for (int i = 0; i < registryHandlers.size(); i++) {
      IRegistryHandler handler = registryHandlers.get(i);
      scannerHandlers
          .addAll(Arrays.asList(handler.addBundle(bundle)));
    }
    entry.scannerHandlers = (scannerHandlers.toArray(new IScannerHandler[scannerHandlers.size()]));
    addScannerEntry(entry);
  }

  public void removeBundle(Object bundle) {
    for (IRegistryHandler handler : registryHandlers) {
      handler.removeBundle(bundle);
    }
    URL url = null;
    if (bundle instanceof String)
      try {
        url = new File((String) bundle).toURI().toURL();
      } catch (MalformedURLException e) {
        throw new RegistryException(e);
      }
    else if (bundle instanceof File)
      try {
        url = ((File) bundle).toURI().toURL();
      } catch (MalformedURLException e) {
        throw new RegistryException(e);
      }
    else if (bundle instanceof URL) {
      url = (URL) bundle;
    }
    if (url != null)
      removeBundle(bundle, url);
  }

  protected void removeBundle(Object bundle, URL url) {
    // Only the URL is set; the loader and scanner handlers stay unset for removal.
    ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
    entry.url = url;
    removeScannerEntry(entry);
  }

  private void addScannerEntry(ClassScanner.ScannerEntry entry) {
    if (classScanner != null)
      classScanner.addScannerEntry(entry);
  }

  private void removeScannerEntry(ClassScanner.ScannerEntry entry) {
    if (classScanner != null)
      classScanner.removeScannerEntry(entry);
  }

  public void start() {
    // Starting is skipped while the scanner already runs, which lets BundleRegistryManager call
    // this after every add.
    if (!classScanner.isRunning())
      classScanner.start();
  }
  
  public void waitFinish() {
    if (classScanner != null)
      try {
        classScanner.waitFinish();
      } catch (Exception e) {
        // Failures while waiting are printed and not rethrown.
        e.printStackTrace();
      }
  }

  public void stop() {
    if (classScanner != null) {
      classScanner.stop();
      classScanner = null;
    }
    registryHandlers.clear();
  }
}
