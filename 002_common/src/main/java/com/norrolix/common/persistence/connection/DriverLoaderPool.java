/*
 * Caches one URLClassLoader per driver file path, and getLoader is synchronized so concurrent
 * callers share one loader per path.
 */
package com.norrolix.common.persistence.connection;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * 驱动加载池
 *
 */
class DriverLoaderPool {

  private final Map<String, URLClassLoader> LOADERS = new HashMap<String, URLClassLoader>(16);

  /**
   * 根据驱动文件，获得驱动类加载器
   *
   * @param driverFile 驱动文件路径
   * @return URL类加载器
   * @throws MalformedURLException
   */
  public synchronized URLClassLoader getLoader(String driverFile) throws MalformedURLException {
    URLClassLoader classLoader = LOADERS.get(driverFile);
    if (classLoader == null) {
      // A null parent limits lookups to this file and the bootstrap classes, and the path
      // /opt/d.jar becomes the URL file:/opt/d.jar.
      classLoader = new URLClassLoader(new URL[] {new URL(String.format(
          "file:%s", driverFile))}, null);
      LOADERS.put(driverFile, classLoader);
    }
    return classLoader;
  }

}
