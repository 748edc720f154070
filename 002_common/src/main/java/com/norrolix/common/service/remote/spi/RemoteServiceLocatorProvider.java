/*
 * Picks and instantiates the RemoteServiceLocatorProvider implementation named by a system
 * property. When the property is unset, it falls back to the HTTP provider class name. provider()
 * reloads on every call, so a changed property takes effect on the next call, and the static field
 * holds only the latest result. Loading first tries the class loader of this class, then the
 * Activitor class's loader, then the thread context loader.
 */
package com.norrolix.common.service.remote.spi;

import com.norrolix.common.osgi.Activitor;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.locator.RemoteServiceLocator;

public abstract class RemoteServiceLocatorProvider {

    public static final String PROVIDER_PROPERTY = "com.norrolix.service.RemoteServiceLocatorProvider";

    public static final String RMI_SERVICE_PROVIDER = "com.norrolix.common.service.remote.rmi.RmiServiceLocatorProvider";

    public static final String HTTP_SERVICE_PROVIDER = "com.norrolix.common.service.remote.http.HttpServiceLocatorProvider";

    /**
     * Used only when PROVIDER_PROPERTY is not set.
     */
    private final static String DEFAULT_PROVIDER = HTTP_SERVICE_PROVIDER;

    private static RemoteServiceLocatorProvider provider = null;

    protected RemoteServiceLocatorProvider() {

    }

    public abstract RemoteServiceLocator createRemoteServiceLocator() throws ServiceException;

    public static RemoteServiceLocatorProvider provider() {
        RemoteServiceLocatorProvider result = loadProviderFromProperty();
        return result;
    }

    private static RemoteServiceLocatorProvider loadProviderFromProperty() {
        // Cleared first so that a failure below never returns an instance from an earlier call.
        provider = null;
    	String className = System.getProperty(PROVIDER_PROPERTY, DEFAULT_PROVIDER);
        // Any failure here, including a class of the wrong type, is swallowed and leads on to the
        // loader loop.
        try {
            Class<?> clazz = Class.forName(className);
            provider = (RemoteServiceLocatorProvider) clazz.newInstance();
        } catch (Exception x) {
            // Ignore
        }
        if (provider == null) {
			ClassLoader bootLoader = Activitor.class.getClassLoader();
			ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
			ClassLoader[] loaders = new ClassLoader[]{bootLoader, contextLoader};
			for (int i=0; i < loaders.length;i++) {
				ClassLoader loader = loaders[i];
				try {
					Class<?> clazz = Class.forName(className, true, loader);
					provider = (RemoteServiceLocatorProvider) clazz.newInstance();
			    } catch (ClassNotFoundException e) {
			    	// A failure with one loader moves on to the next; only the last loader's
			    	// failure is wrapped in ServiceException and thrown.
			    	if (i == loaders.length - 1) throw new ServiceException(e);
			    } catch (InstantiationException e) {
			    	if (i == loaders.length - 1) throw new ServiceException(e);
			    } catch (IllegalAccessException e) {
			    	if (i == loaders.length - 1) throw new ServiceException(e);
			    }
			    if (provider!=null) break;
			}
        }
        return provider;
    }
}
