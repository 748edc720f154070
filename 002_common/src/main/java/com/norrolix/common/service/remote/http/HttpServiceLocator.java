/*
 * Creates client-side proxies for services reached over HTTP. For a service name it asks a remote
 * interface finder, itself proxied, which interfaces the service exposes and caches the answer per
 * name. It then collects interceptors registered for those interfaces, appends a new
 * HttpServiceInterceptor after them, and has the AOP layer build a proxy targeting the service
 * URL. reset drops the finder and the cache so both are rebuilt on the next lookup.
 */
package com.norrolix.common.service.remote.http;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.service.locator.RemoteServiceLocator;
import com.norrolix.common.service.locator.ServiceLocatorException;
import com.norrolix.common.service.remote.ServiceInterceptor;
import com.norrolix.common.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class HttpServiceLocator extends RemoteServiceLocator {

    /**
     * Caches interfaces by service name; entries stay until reset, and all access goes through the
     * lock in getServiceInterfaces or through clear.
     */
    private Map<String, Class<?>[]> serviceInterfaces = new Hashtable<String, Class<?>[]>();
    /**
     * Created lazily inside getServiceInterfaces while holding the serviceInterfaces lock, and
     * cleared by reset.
     */
    private IServiceInterfaceFinder serviceInterfaceFinder;

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.service.locator.RemoteServiceLocator#newService(java.lang.String)
     */
    @Override
    protected Object newService(String serviceName) {
        // 服务拦截器
        List<Interceptor> interceptorList = new ArrayList<Interceptor>();
        // 服务协议接口
        Class<?>[] serviceInterfaces = null;
        // Any failure while resolving interfaces or building interceptors becomes a
        // ServiceLocatorException, preferring the cause when there is one.
        try {
            // 得到该服务名对应的服务协议接口
            serviceInterfaces = getServiceInterfaces(serviceName);

            // 遍历已注册的服务拦截器，取出与该服务接口匹配的服务拦截器
            for (Class<?> rigisteredServiceInterface : super.serviceInterceptors.keySet()) {
                for (Class<?> serviceInterface : serviceInterfaces) {
                    // Matches by class identity, and break adds a registered list at most once
                    // even if the interface occurs twice in serviceInterfaces.
                    if (rigisteredServiceInterface == serviceInterface) {
                        interceptorList.addAll(super.serviceInterceptors.get(rigisteredServiceInterface));
                        break;
                    }
                }
            }

            // 遍历已注册的服务拦截器类，对与该服务接口匹配的拦截器类动态创建实例
            for (Class<?> rigisteredServiceInterface : super.serviceInterceptorClasses.keySet()) {
                for (Class<?> serviceInterface : serviceInterfaces) {
                    if (rigisteredServiceInterface == serviceInterface) {
                        List<Class<? extends Interceptor>> interceptorClassList = super.serviceInterceptorClasses
                                .get(rigisteredServiceInterface);

                        for (Class<? extends Interceptor> clazz : interceptorClassList)
                            interceptorList.add((Interceptor) ReflectUtil.newInstance(clazz));
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            if (t.getCause() != null)
                throw new ServiceLocatorException(t.getCause());
            else
                throw new ServiceLocatorException(t);
        }

        // 获取缺省服务拦截器，远程服务拦截器
        interceptorList.add(serviceInterceptor());

        // The HTTP interceptor is appended after all registered interceptors. The proxy uses the
        // first interface's class loader, so the finder must return at least one interface.
        try {
            // 动态代理服务配置
            ProxyConfig proxyConfig = new ProxyConfig();
            // 代理远程服务
            proxyConfig.setTarget(getServiceURL(serviceName));
            // 远程服务的协议接口
            proxyConfig.setProxiedInterfaces(serviceInterfaces);
            // 远程服务拦截器
            proxyConfig.setInterceptors(interceptorList.toArray(new Interceptor[interceptorList.size()]));

            // 得到AOP接口
            AopProxy aopProxy = AopProxyFactory.getAopProxy();
            // 设置代理配置
            aopProxy.setProxyConfig(proxyConfig);

            // 得到远程服务代理
            return aopProxy.getProxy(serviceInterfaces[0].getClassLoader());
        } catch (ServiceLocatorException e) {
            // A ServiceLocatorException passes through unchanged; anything else is wrapped,
            // preferring its cause.
            throw e;
        } catch (Throwable t) {
            if (t.getCause() != null)
                throw new ServiceLocatorException(t.getCause());
            else
                throw new ServiceLocatorException(t);
        }
    }

    /**
     * 得到指定的服务的协议与接口。
     *
     * @param serviceName
     *            服务名
     * @return 返回指定服务名对应的协议接口
     * @throws Throwable
     */
    private Class<?>[] getServiceInterfaces(String serviceName) throws Throwable {
        // The lock ensures the finder is built once and each name is fetched once, but one slow
        // remote lookup also holds up lookups for every other name.
        synchronized (serviceInterfaces) {
            // 得到指定服务名对应的协议接口
            Class<?>[] interfaces = serviceInterfaces.get(serviceName);

            // On a miss the result is fetched remotely and stored; a name already cached returns
            // without a network call.
            if (interfaces == null) {
                // 如果还未初始化该远程服务接口发现器，则初始化，缺省的远程服务接口发现器的服务名为HttpServiceInterfaceFinder
                if (serviceInterfaceFinder == null) {

                    // 远程服务 代理类设置，将获取到远程地址设置代理配置中，远程服务接口类
                    ProxyConfig proxyConfig = new ProxyConfig();
                    // 接口发现器服务的访问地址
                    proxyConfig.setTarget(getServiceURL("HttpServiceInterfaceFinder"));
                    // 远程代理协议接口
                    proxyConfig.setProxiedInterfaces(new Class[] { IServiceInterfaceFinder.class });
                    // 远程代理拦截器处理
                    proxyConfig.setInterceptors(new Interceptor[] { serviceInterceptor() });

                    // 得到AOP接口
                    AopProxy aopProxy = AopProxyFactory.getAopProxy();
                    // 远程服务代理配置
                    aopProxy.setProxyConfig(proxyConfig);

                    // 远程服务接口发现器
                    serviceInterfaceFinder = (IServiceInterfaceFinder) aopProxy.getProxy(super.getClass()
                            .getClassLoader());
                }
                // 通过远程服务接口发现器得到该服务名的服务接口
                interfaces = serviceInterfaceFinder.findInterfaces(serviceName);
                // 设置指定服务名的服务接口
                serviceInterfaces.put(serviceName, interfaces);
            }
            return interfaces;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.service.locator.RemoteServiceLocator#reset()
     */
    @Override
    public void reset() {
        super.reset();
        // Clearing the finder and the cache makes the next lookup rebuild the finder proxy,
        // picking up any URL change made by super.reset.
        serviceInterfaceFinder = null;
        serviceInterfaces.clear();
    }

    /**
     * 得到缺省远程服务拦截器。
     *
     * @return 远程服务拦截器
     */
    protected ServiceInterceptor serviceInterceptor() {
        // Returns a new instance on each call, so each proxy, and the finder, decides its
        // encryption mode separately on its first call.
        return new HttpServiceInterceptor();
    }

}
