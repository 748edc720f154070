/*
 * Returns DAO instances from the static ServiceLocator and makes sure the default locator is bound
 * first. When a DAO is asked for by class, TransactionInterceptor is registered on that class
 * before the first lookup. A static list records which classes are done, so registration happens
 * once per class. getDao by name registers nothing.
 */
package com.norrolix.common.persistence.dao;

import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.persistence.transaction.TransactionInterceptor;
import com.norrolix.common.service.locator.ServiceLocator;
import com.norrolix.common.service.locator.ServiceLocatorFactory;

import java.util.ArrayList;
import java.util.List;

public class DaoFactory {

    /**
     * Guarded by its own monitor. getDao holds that monitor while it registers and then takes the
     * class lock in getServiceLocator, so the check, the registration and the add happen as one
     * step.
     */
    private static List<Class<?>> registeredClassList = new ArrayList<Class<?>>();

    private static void registerInterceptors(Class<?> daoInterface,
            Class<? extends Interceptor>... interceptorClasses) {
        ServiceLocator serviceLocator = getServiceLocator();

        serviceLocator.registerInterceptors(daoInterface, interceptorClasses);
    }

    /**
     * The DAOs come from the default locator; when the program has bound none, a local one is
     * bound here.
     */
    private static synchronized ServiceLocator getServiceLocator() {
        ServiceLocator serviceLocator = ServiceLocatorFactory.get(ServiceLocatorFactory.DEFAULT_SERVICE_LOCATOR);
        if (serviceLocator == null) {
            serviceLocator = ServiceLocatorFactory.create(true);
            ServiceLocatorFactory.bind(ServiceLocatorFactory.DEFAULT_SERVICE_LOCATOR, serviceLocator);
        }
        return serviceLocator;
    }

    public static <T> T getDao(Class<T> daoClass, String type) {
        synchronized (registeredClassList) {
            if (!registeredClassList.contains(daoClass)) {
                registerInterceptors(daoClass, TransactionInterceptor.class);
                registeredClassList.add(daoClass);
            }
        }
        // The service name is the class name with the type appended. For example, class
        // com.x.UserDao with type "Mysql" looks up "com.x.UserDaoMysql", and an empty type looks
        // up the bare class name.
        if (type.isEmpty()) {
            return (T) ServiceLocator.getService(daoClass.getName(), true);
        } else {
            return (T) ServiceLocator.getService(daoClass.getName() + type, true);
        }
    }

    public static <T> T getDao(Class<T> daoClass) {
        synchronized (registeredClassList) {
            if (!registeredClassList.contains(daoClass)) {
                registerInterceptors(daoClass, TransactionInterceptor.class);
                registeredClassList.add(daoClass);
            }
        }
        return (T) ServiceLocator.getService(daoClass.getName(), true);
    }
    
    public static Object getDao(String daoName){
        // Called only so that the default locator is bound when none exists; its return value is
        // not used.
        getServiceLocator();
        return ServiceLocator.getService(daoName, true);     
    }
}
