/*
 * Creates JDK dynamic proxies whose calls go through a ProxyHandler. The class-based overload
 * creates the target with its no-argument constructor. Every overload ends in the
 * Class-and-handler form.
 */
package com.norrolix.common.aop;

import java.lang.reflect.Proxy;

/**
 * 动态代理工厂
 */
public class ProxyFactory {

    /**
     * 获取代理对象
     */
    public static <T> T getProxy(T target, ProxyInterceptor... interceptors) {
        return (T) getProxy(target.getClass(), new ProxyHandler(target, interceptors));
    }

    /**
     * 获取代理
     * @param clazz 目标类型(通过无参构造创建目标对象)
     */
    public static <T> T getProxy(Class<T> clazz, ProxyInterceptor... interceptors) throws Exception {
        return getProxy(clazz, new ProxyHandler(clazz.newInstance(), interceptors));
    }

    /**
     * @param clazz   需要代理的接口或类
     * @param handler 代理的协助类
     * @return 产生代理对象实例, 使之实现目标接口(类则使用其实现的接口)
     */
    public static <T> T getProxy(Class<T> clazz, ProxyHandler handler) {
        // A class contributes only the interfaces it declares directly; for UserDao that is
        // IUserDao, whose parent IMisc still makes sayHi callable.
        Class[] iinterfaces = clazz.isInterface() ? new Class[]{clazz} : clazz.getInterfaces();
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), iinterfaces, handler);
    }
}
