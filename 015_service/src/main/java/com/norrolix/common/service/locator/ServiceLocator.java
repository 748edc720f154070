/*
 * Process-wide entry point for obtaining services, backed by a single LocalServiceLocator. Lookups
 * without the create flag go through a per-name cache, so repeated calls return the same instance.
 * With the flag, newService builds a fresh instance that is not cached. Interceptor classes are
 * registered per service interface and read by the subclass when it creates instances. A small
 * property store falls back to system properties.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.aop.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * service locator
 */
public abstract class ServiceLocator extends ServiceCreator {

    private static ServiceLocator serviceLocator = new LocalServiceLocator();

    protected Properties properties = new Properties();

    /**
     * Maps a service interface to its interceptor classes in registration order; later
     * registrations add no duplicates.
     */
    protected HashMap<Class<?>, ArrayList<Class<? extends Interceptor>>> serviceInterceptors 
        = new HashMap<Class<?>, ArrayList<Class<? extends Interceptor>>>();

    /**
     * Holds one instance per service name once lookup has created it; interceptors registered
     * afterwards do not affect instances already cached.
     */
    protected Hashtable<String, Object> serviceCache = new Hashtable<String, Object>();

    public static ServiceLocator getInstance() {
        return serviceLocator;
    }

    public static <T> T getService(Class<T> serviceClass)
            throws ServiceLocatorException {
        return getService(serviceClass, false);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass, boolean create)
            throws ServiceLocatorException {
        // Uses the class's fully qualified name as the service name, which matches the default
        // name given to annotated services.
        return (T) getService(serviceClass.getName(), create);
    }

    public static Object getService(String serviceName)
            throws ServiceLocatorException {
        return getService(serviceName, false);
    }

    public static Object getService(String serviceName, boolean create)
            throws ServiceLocatorException {
        if (!create) {
            return getInstance().lookup(serviceName);
        }
        return getInstance().newService(serviceName);
    }

    public Object lookup(String serviceName) throws ServiceLocatorException {
        return lookup(serviceName, false);
    }

    public Object lookup(String serviceName, boolean create)
            throws ServiceLocatorException {
        if (create) {
            return newService(serviceName);
        }
        Object obj = serviceCache.get(serviceName);
        if (obj != null)
            return obj;
        // On a cache miss the new instance is stored before returning, so the next non-create
        // lookup reuses it.
        obj = newService(serviceName);
        serviceCache.put(serviceName, obj);
        return obj;
    }

    public void registerInterceptors(Class<?> serviceInterface, Class<? extends Interceptor>... interceptorClasses) {
        if (interceptorClasses == null || interceptorClasses.length == 0) {
            return;
        }
        ArrayList<Class<? extends Interceptor>> oldInterceptorClassList = serviceInterceptors.get(serviceInterface);
        // A first registration copies the arguments as given, in order.
        if (oldInterceptorClassList == null) {
            oldInterceptorClassList = new ArrayList<Class<? extends Interceptor>>();
            for (Class<? extends Interceptor> interceptorClass : interceptorClasses) {
                oldInterceptorClassList.add(interceptorClass);
            }
            serviceInterceptors.put(
                    serviceInterface, oldInterceptorClassList);
            return;
        }
        // Later registrations append only classes not yet present; for example, existing [X] plus
        // (Y, X) gives [X, Y].
        boolean exist = false;
         for (Class<? extends Interceptor> interceptorClass :
             interceptorClasses) {
             for (Class<? extends Interceptor> oldInterceptorClass : oldInterceptorClassList) {
                 if (oldInterceptorClass == interceptorClass) {
                     exist = true;
                     break;
                 }
             }
             if (!exist) {
                 oldInterceptorClassList.add(interceptorClass);
             }
            // Reset so that each candidate class is checked on its own.
            exist = false;
         }
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Interceptor>[] getInterceptors(Class<?> serviceInterface) {
        List<Class<? extends Interceptor>> interceptorClassList = serviceInterceptors
                .get(serviceInterface);
        if (interceptorClassList == null) {
            // An unknown interface gives an empty array rather than null.
            return new Class[]{};
        }
        return interceptorClassList
                .toArray(new Class[interceptorClassList.size()]);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {
        String value = properties.getProperty(key);
        // Falls back to the system property, and only there to the default, so a locally set value
        // always wins.
        if (value == null) {
            value = System.getProperty(key, defaultValue);
        }
        return value;
    }

}
