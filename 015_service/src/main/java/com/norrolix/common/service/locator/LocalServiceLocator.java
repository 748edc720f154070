/*
 * Creates service instances and, when interceptors are registered for any interface a service
 * implements, wraps the plain instance in an AOP proxy. It reads the service's interfaces from the
 * registry and builds interceptor instances from the classes kept in the inherited interceptor
 * map. It then hands the target, the interfaces and the interceptors to a proxy obtained from
 * AopProxyFactory. When no interceptor matches, the unwrapped instance from ServiceCreator is
 * returned.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalServiceLocator extends ServiceLocator {

    @Override
    protected Object newService(String serviceName)
            throws ServiceLocatorException {
        // Skips the registry lookup entirely when no interceptor has been registered for any
        // interface at all.
        if (serviceInterceptors.size() == 0) {
            return super.newService(serviceName);
        }
        List<Interceptor> interceptorList = new ArrayList<Interceptor>();
        Class<?>[] serviceInterfaces = getServiceInterfaces(serviceName);
        for (Class<?> rigisteredServiceInterface : serviceInterceptors
                .keySet()) {
            for (Class<?> serviceInterface : serviceInterfaces) {
                if (rigisteredServiceInterface == serviceInterface) {
                    // For example, a service implementing A and B, with X and Y registered for B,
                    // yields instances of X then Y here, created through ReflectUtil.newInstance
                    // on every call.
                    ArrayList<Class<? extends Interceptor>> interceptorClassList = serviceInterceptors
                            .get(rigisteredServiceInterface);
                    for (Class<? extends Interceptor> clazz : interceptorClassList) {
                        interceptorList.add((Interceptor) ReflectUtil
                                .newInstance(clazz));
                    }
                    // Once a registered interface has matched, the remaining interfaces are not
                    // checked against it, so its list is added at most once.
                    break;
                }
            }
        }
        if (interceptorList.size() == 0) {
            return super.newService(serviceName);
        }
        try {
            ProxyConfig proxyConfig = new ProxyConfig();
            proxyConfig.setTarget(super.newService(serviceName));
            proxyConfig.setProxiedInterfaces(serviceInterfaces);
            proxyConfig.setInterceptors(interceptorList
                    .toArray(new Interceptor[interceptorList.size()]));
            AopProxy aopProxy = AopProxyFactory.getAopProxy();
            aopProxy.setProxyConfig(proxyConfig);
            // The proxy is given every service interface and the class loader of the first one.
            Object obj = aopProxy.getProxy(serviceInterfaces[0].getClassLoader());
            return obj;
        } catch (ServiceLocatorException e) {
            throw e;
        }
        catch (Throwable t) {
            if (t.getCause() != null)
                throw new ServiceLocatorException(t.getCause());
            else
                throw new ServiceLocatorException(t);
        }
    }
    
    /**
     * Unlike ServiceCreator, a missing registration here is reported as ServiceLocatorException.
     */
    private Class<?>[] getServiceInterfaces(String serviceName) {
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        ServiceElement serviceElement = serviceRegistry.getService(serviceName);
        if (serviceElement == null) {
            throw new ServiceLocatorException(
                    new StringBuilder("can not find service \"")
                        .append(serviceName)
                        .append("\"").toString());
        }
        return serviceElement.getServiceInterfaces();
    }
    

}
