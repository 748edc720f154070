/*
 * Builds local service instances and, when interceptors are registered for any interface the
 * service declares in the registry, wraps the instance in an AOP proxy over those interfaces.
 * Interceptor objects registered on the locator are shared by every proxy built, while registered
 * interceptor classes are instantiated again for each new service. reset unbinds the cached
 * service context before the base reset clears the cache.
 */
package com.norrolix.common.service.locator;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.service.registry.ServiceElement;
import com.norrolix.common.service.registry.ServiceRegistry;
import com.norrolix.common.service.remote.rmi.IServiceContext;
import com.norrolix.common.util.ReflectUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class LocalServiceLocator extends ServiceLocator {

    /**
     * 继承父类新建服务实现代码并进行AOP处理
     *
     * @see com.norrolix.common.service.locator.ServiceLocator#newService(java.lang.String)
     */
    protected Object newService(String serviceName) throws ServiceLocatorException {
        // With nothing registered at all, the registry interface lookup is skipped and the plain
        // instance is returned.
        if (serviceInterceptors.size() == 0 && serviceInterceptorClasses.size() == 0)
            return super.newService(serviceName);

        List<Interceptor> interceptorList = new ArrayList<Interceptor>();
        Class<?>[] serviceInterfaces = getServiceInterfaces(serviceName);

        // Matching is by identity against the registry's interface list, so an interceptor
        // registered for an interface the registry does not list never applies. Registered objects
        // come first in the chain, then the class-based interceptors.
        for (Class<?> rigisteredServiceInterface : serviceInterceptors.keySet()) {
            for (Class<?> serviceInterface : serviceInterfaces) {
                if (rigisteredServiceInterface == serviceInterface) {
                    interceptorList.addAll(serviceInterceptors.get(rigisteredServiceInterface));
                    break;
                }
            }
        }

        for (Class<?> rigisteredServiceInterface : serviceInterceptorClasses.keySet()) {
            for (Class<?> serviceInterface : serviceInterfaces) {
                if (rigisteredServiceInterface == serviceInterface) {
                    List<Class<? extends Interceptor>> interceptorClassList = serviceInterceptorClasses.get(rigisteredServiceInterface);
                    for (Class<? extends Interceptor> clazz : interceptorClassList) {
                        // A new interceptor per created service, so state held by these
                        // interceptors is not shared between services.
                        interceptorList.add((Interceptor) ReflectUtil.newInstance(clazz));
                    }
                    break;
                }
            }

        }

        // Interceptors exist, but none for this service's interfaces, so no proxy is built.
        if (interceptorList.size() == 0)
            return super.newService(serviceName);

        try {
            ProxyConfig proxyConfig = new ProxyConfig();
            proxyConfig.setTarget(super.newService(serviceName));
            proxyConfig.setProxiedInterfaces(serviceInterfaces);
            proxyConfig.setInterceptors(interceptorList.toArray(new Interceptor[interceptorList.size()]));

            AopProxy aopProxy = AopProxyFactory.getAopProxy();
            aopProxy.setProxyConfig(proxyConfig);

            Object proxy = aopProxy.getProxy(proxyConfig.getTarget().getClass().getClassLoader());
            return proxy;
        } catch (ServiceLocatorException e) {
            throw e;
        } catch (Throwable e) {
            // Other failures are unwrapped by one level so a wrapper exception reports its
            // underlying cause; a ServiceLocatorException passes through unchanged.
            if (e.getCause() != null)
                throw new ServiceLocatorException(e.getCause());
            throw new ServiceLocatorException(e);
        }
    }

    /**
     * 获取服务接口
     *
     * @param serviceName
     * @return
     */
    private Class<?>[] getServiceInterfaces(String serviceName) {
        ServiceRegistry serviceRepository = ServiceRegistry.getInstance();
        ServiceElement serviceElement = serviceRepository.getService(serviceName);
        // Fails here, before any instance is built, when the name has no registry entry.
        if (serviceElement == null)
            throw new ServiceLocatorException("Can't find service \"" + serviceName
                    + "\"");

        return serviceElement.getServiceInterfaces();
    }

    /*
     * @see com.norrolix.common.service.locator.ServiceLocator#reset()
     */
    public void reset() {
        // Unbinds everything in the cached service context, if one was created, before clearing
        // state; a remote failure is printed and the reset still continues.
        IServiceContext serviceContext = (IServiceContext) serviceCache.get("ServiceContext");
        if(serviceContext != null){
            try {
                serviceContext.unbindAll();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Runs last because the base reset clears serviceCache, which would drop the context
        // reference needed for unbinding.
        super.reset();
    }
}
