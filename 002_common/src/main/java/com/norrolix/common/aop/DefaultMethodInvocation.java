/*
 * Carries a single proxied call through an interceptor chain. Each proceed() advances a shared
 * index and invokes the next interceptor. That interceptor decides whether to call proceed()
 * again, which moves the call down the chain until the last step reflects onto the target. The
 * data value and the keyed data map let interceptors pass values to each other during the same
 * call.
 */
package com.norrolix.common.aop;

import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One call through a proxy: proceed() hands the call to each interceptor in turn and, after the
 * last, invokes the method on the target.
 */
class DefaultMethodInvocation implements MethodInvocation {

    private static final long serialVersionUID = -1683246437465813457L;

    private final Object proxy;
    private final Object target;
    private final Method method;
    private final Object[] arguments;
    private final Interceptor[] interceptors;
    /**
     * Position of the next interceptor to run. It only grows, so once every interceptor has run,
     * each further proceed() calls the target again.
     */
    private int index;
    private Object data;
    /**
     * The map is created on the first keyed setData; until then, every keyed getData returns null.
     */
    private Map<String, Object> dataMap;

    DefaultMethodInvocation(Object proxy, Object target, Method method, Object[] arguments,
        Interceptor[] interceptors) {
        this.proxy = proxy;
        this.target = target;
        this.method = method;
        this.arguments = arguments;
        // A null chain becomes empty, so the first proceed() goes straight to the target.
        this.interceptors = interceptors == null ? new Interceptor[0] : interceptors;
    }

    @Override
    public Object proceed() throws Throwable {
        // With two interceptors, the first proceed() runs interceptors[0]. If that interceptor
        // calls proceed(), interceptors[1] runs, and its own proceed() reaches the target.
        if (index < interceptors.length) {
            return interceptors[index++].invoke(this);
        }
        try {
            return ReflectUtil.executeMethod(method, target, arguments);
        } catch (ReflectUtil.ReflectException e) {
            // The target's own exception, not the reflection wrapper, reaches the caller.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    @Override
    public Object getProxy() {
        return proxy;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public Object[] getArguments() {
        return arguments;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData(String key) {
        return dataMap == null ? null : dataMap.get(key);
    }

    @Override
    public void setData(String key, Object value) {
        if (dataMap == null) {
            dataMap = new HashMap<String, Object>();
        }
        dataMap.put(key, value);
    }
}
