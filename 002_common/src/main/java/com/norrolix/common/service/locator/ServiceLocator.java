/*
 * Resolves service names to instances. The static getService and getLocalService methods fetch the
 * locator bound in ServiceLocatorFactory under the default or local key, then either return the
 * instance cached per name through lookup or build a fresh one through newService. Interceptor
 * registrations are kept per service interface, as shared objects or as classes, for subclasses to
 * apply when they create services. Configuration comes from the locator's own properties with JVM
 * system properties as fallback, and reset empties all of this state.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.aop.Interceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ServiceLocator extends ServiceCreator {

	protected Properties properties = new Properties();

    /**
     * Per-interface interceptor objects; each stored list is a plain ArrayList that
     * registerInterceptors changes in place.
     */
    protected Map<Class<?>, List<Interceptor>> serviceInterceptors = new ConcurrentHashMap<Class<?>, List<Interceptor>>();

    protected Map<Class<?>, List<Class<? extends Interceptor>>> serviceInterceptorClasses = new ConcurrentHashMap<Class<?>, List<Class<? extends Interceptor>>>();

	/**
	 * Guarded by its own monitor; every single access and the slow path in lookup lock it.
	 */
	protected Map<String, Object> serviceCache = Collections.synchronizedMap(new HashMap<String, Object>());

    public static <T> T getService(Class<T> serviceClass) throws ServiceLocatorException{
		return getService(serviceClass,false);
	}

	public static <T> T getService(Class<T> serviceClass,boolean create) throws ServiceLocatorException{
            // Resolves by the fully qualified class name, so the service must be registered under
            // that name.
            return (T) getService(serviceClass.getName(),create);
	}

	public static Object getService(String serviceName) throws ServiceLocatorException {
		return getService(serviceName,false);
	}

	public static Object getService(String serviceName,boolean create) throws ServiceLocatorException {
        ServiceLocator serviceLocator = ServiceLocatorFactory.get(ServiceLocatorFactory.DEFAULT_SERVICE_LOCATOR);
        if(serviceLocator == null)
        	throw new ServiceLocatorException("Can't find the default service locator!");
        
        // create true bypasses the cache and returns a new instance that is not stored.
        if(create == false)
            return serviceLocator.lookup(serviceName);
        else
            return serviceLocator.newService(serviceName);
	}

	public static Object getLocalService(String serviceName) throws ServiceLocatorException {
		return getLocalService(serviceName,false);
	}

	/**
	 * Same as getService, but through the locator bound under the local key.
	 */
	public static Object getLocalService(String serviceName,boolean create) throws ServiceLocatorException {
        ServiceLocator serviceLocator = ServiceLocatorFactory.get(ServiceLocatorFactory.LOCAL_SERVICE_LOCATOR);
        if(serviceLocator == null)
        	throw new ServiceLocatorException("Can't find the local service locator!");
        if(create == false)
            return serviceLocator.lookup(serviceName);
        else
            return serviceLocator.newService(serviceName);
	}

    public void registerInterceptors(Class<?> serviceInterface, Interceptor[] interceptors) {
        if (interceptors == null || interceptors.length == 0)
            return;

        // Duplicates are detected by class, not identity: with [a1] stored, registering [a2, b1]
        // where a2 has a1's class leaves [a1, b1]. On first registration the array is copied as
        // given, duplicates included.
        List<Interceptor> oldInterceptorList = serviceInterceptors.get(serviceInterface);
        if (oldInterceptorList == null) {
            oldInterceptorList = new ArrayList<Interceptor>();
            serviceInterceptors.put(serviceInterface, oldInterceptorList);
            oldInterceptorList.addAll(Arrays.asList(interceptors));
        } else {
            boolean exist = false;
            for (Interceptor interceptor : interceptors) {
                for (Interceptor oldInterceptor : oldInterceptorList) {
                    if (oldInterceptor.getClass() == interceptor.getClass()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist)
                    oldInterceptorList.add(interceptor);
                exist = false;
            }
        }
    }

    public void registerInterceptors(Class<?> serviceInterface, Class<? extends Interceptor>... interceptorClasses) {
        if (interceptorClasses == null || interceptorClasses.length == 0)
            return;

        // Same merge as the object overload, matched by Class identity, keeping the order of first
        // registration.
        List<Class<? extends Interceptor>> oldInterceptorClassList = serviceInterceptorClasses.get(serviceInterface);
        if (oldInterceptorClassList == null) {
            oldInterceptorClassList = new ArrayList<Class<? extends Interceptor>>();
            for (Class<? extends Interceptor> interceptorClass : interceptorClasses)
                oldInterceptorClassList.add(interceptorClass);
            serviceInterceptorClasses.put(serviceInterface, oldInterceptorClassList);
        }
        else {
            boolean exist = false;
            for (Class<? extends Interceptor> interceptorClass : interceptorClasses) {
                for (Class<? extends Interceptor> oldInterceptorClass : oldInterceptorClassList) {
                    if (oldInterceptorClass == interceptorClass) {
                        exist = true;
                        break;
                    }
                }
                if (!exist)
                    oldInterceptorClassList.add(interceptorClass);
                exist = false;
            }
        }
    }

    public Interceptor[] getInterceptors(Class<?> serviceInterface) {
        List<Interceptor> interceptorList = serviceInterceptors.get(serviceInterface);
        if (interceptorList == null)
            return new Interceptor[0];
        // A new array on each call, so callers can change it without touching the registrations;
        // an unknown interface gives an empty array.
        return interceptorList.toArray(new Interceptor[interceptorList.size()]);
    }

    public Class<? extends Interceptor>[] getInterceptorClasses(Class<?> serviceInterface) {
        List<Class<? extends Interceptor>> interceptorClassList = serviceInterceptorClasses.get(serviceInterface);
        if (interceptorClassList == null)
            return new Class[0];
        return interceptorClassList.toArray(new Class[interceptorClassList.size()]);
    }

	public Object lookup(String serviceName) throws ServiceLocatorException{
			return lookup(serviceName,false);
	}

	/**
	 * Double-checked: the unlocked get serves cached services quickly, and the recheck inside the
	 * synchronized block means concurrent first lookups of one name build and store a single
	 * instance.
	 */
	private Object lookup(String serviceName,boolean create) throws ServiceLocatorException {
		Object service;
		if (create) {
			service = newService(serviceName);
		} else {
			service = serviceCache.get(serviceName);
			if (service == null) {
				synchronized (serviceCache) {
					service = serviceCache.get(serviceName);
					if (service == null) {
						// newService runs while the lock is held, so a slow construction also
						// delays first lookups of every other name.
						service = newService(serviceName);
						serviceCache.put(serviceName, service);
					}
				}
			}
		}
		return service;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getProperty(String key) {
		return getProperty(key, null);
	}

	public String getProperty(String key, String defaultValue) {
		// Precedence is locator property, then system property, then the default; with neither
		// set, getProperty(SERVICE_LISTENER_PORT, "1234") returns "1234".
		String value = properties.getProperty(key);
        if(value == null)
            value = System.getProperty(key,defaultValue);
		return value;
	}

	/**
	 * Property keys read through getProperty; the URL prefix and listener host and port are used
	 * by RemoteServiceLocator.
	 */
	public class ServicePropertyName
	{
		public static final String SERVICE_URL_PREFIX = "com.norrolix.service.url"; //远程调用服务时的url前缀

		public static final String SERVICE_LISTENER_HOST = "com.norrolix.service.listener.host";
		public static final String SERVICE_LISTENER_PORT = "com.norrolix.service.listener.port";
		public static final String SERVICE_LISTENER_TYPE = "com.norrolix.service.listener.type";
	}

	/**
	 * Defaults that RemoteServiceLocator passes to getProperty when host or port are unset.
	 */
	public class ServicePropertyValue
	{
		public static final String SERVICE_LISTENER_TYPE_HTTP = "http";
		public static final String SERVICE_LISTENER_TYPE_SOCKET = "socket";

		public static final String SERVICE_LISTENER_HOST_DEFAULT = "127.0.0.1";
		public static final String SERVICE_LISTENER_PORT_DEFAULT = "1234";
	}
	/**
	 * Clears configuration, all interceptor registrations and cached instances, so later lookups
	 * create services anew.
	 */
	public void reset(){
		properties.clear();
		serviceInterceptors.clear();
		serviceInterceptorClasses.clear();
		serviceCache.clear();
	}




}
