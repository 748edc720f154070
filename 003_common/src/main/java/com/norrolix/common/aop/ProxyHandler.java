package com.norrolix.common.aop;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理的处理器
 *
 */
public class ProxyHandler implements InvocationHandler {

    /**
     * 目标对象
     */
    private Object target;

    /**
     * 拦截器
     */
    private ProxyInterceptor interceptor;

    /**
     * 动态代理的处理器
     * 
     * @param target 目标对象
     * @param interceptors 拦截器
     */
    public ProxyHandler(Object target, ProxyInterceptor... interceptors) {
        this.target = target;
        if(interceptors == null || interceptors.length <= 0) {
            return;
        }
        // The chain is linked by setting each interceptor's next field. Reusing an interceptor
        // instance in another handler relinks it there too.
        this.interceptor = interceptors[0];
        for(int i = 1; i < interceptors.length; i++) {
            interceptors[i-1].next = interceptors[i]; // 串联拦截器链
        }
    }

    /**
     * @param proxy 代理对象
     * @param target 目标对象
     * @param method 方法对象
     * @param args 参数
     * @return 方法执行的结果
     * @throws IllegalArgumentException
     * @throws Exception
     */
    public Object doInvoke(Object proxy, Object target, Method method, Object[] args) throws IllegalArgumentException, Exception {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException; rethrow the original.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw e;
        }
    }

    /**
     * @param proxy 代理对象
     * @param method 方法对象
     * @param args 参数
     * @return 方法执行的结果
     */
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        // Without interceptors, the call goes straight to doInvoke.
        if(this.interceptor != null) { // 从拦截器开始, 如果拦截器为空, 直接调用目标方法
            result = interceptor.intercept(this, proxy, this.target, method, args);
        } else {
            result = this.doInvoke(proxy, this.target, method, args);
        }
        return result;

    }
}
