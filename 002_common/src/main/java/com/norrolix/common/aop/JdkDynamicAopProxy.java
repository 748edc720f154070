/*
 * Builds a JDK dynamic proxy over the interfaces named in the ProxyConfig, with this object as the
 * handler for every call. setProxyConfig must run before getProxy, or getProxy returns null. Each
 * call other than equals, hashCode and toString is wrapped in a new DefaultMethodInvocation that
 * runs the config's interceptors.
 */
package com.norrolix.common.aop;

import com.norrolix.common.util.ReflectUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * JDK动态代理类.
 */
class JdkDynamicAopProxy implements AopProxy, InvocationHandler, Serializable {

    private static final long serialVersionUID = 6462512169635563076L;

    /**
     * Read again on each invoke, so the target and interceptors come from the config set at that
     * moment.
     */
    private ProxyConfig proxyConfig;

    /**
     * 设置代理的最基本配置信息.
     *
     * @param proxyConfig 代理配置信息
     */
    @Override
    public void setProxyConfig(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    @Override
    public Object getProxy() {
        return getProxy(ReflectUtil.getDefaultClassLoader());
    }

    @Override
    public Object getProxy(ClassLoader classLoader) {
        if (proxyConfig == null) {
            return null;
        }
        Class<?>[] interfaces = proxyConfig.getProxiedInterfaces();
        if (interfaces == null || interfaces.length == 0) {
            return null;
        }
        // The proxy passes itself as the handler, so every call on the proxy lands in invoke.
        return Proxy.newProxyInstance(classLoader, interfaces, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object target = proxyConfig.getTarget();
        // equals, hashCode and toString skip the interceptors and run straight on the target; with
        // a null target they go through the chain like any other method.
        if (target != null && (ReflectUtil.isEqualsMethod(method) ||
            ReflectUtil.isHashCodeMethod(method) || ReflectUtil.isToStringMethod(method))) {
            try {
                return ReflectUtil.executeMethod(method, target, args);
            } catch (ReflectUtil.ReflectException e) {
                // Rethrow the wrapped cause so callers get the target's own exception rather than
                // the reflection wrapper.
                if (e.getCause() != null) {
                    throw e.getCause();
                } else {
                    throw e;
                }
            }
        }
        // proceed starts the interceptor chain, and its result becomes the return value of the
        // proxy call.
        DefaultMethodInvocation methodInvocation = new DefaultMethodInvocation(proxy, target, method, args,
            proxyConfig.getInterceptors());
        return methodInvocation.proceed();
    }

}
