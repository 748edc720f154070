/*
 * Chain interceptor that prints a line before and after passing the call on through the base
 * class, which calls the next interceptor or the target.
 */
package com.norrolix.common.aop;

import java.lang.reflect.Method;

/**
* 自定义拦截器
*
*/
class CustomInterceptor extends ProxyInterceptor {

    @Override
    public Object intercept(ProxyHandler handler, Object proxy, Object target, //
                            Method method, Object[] args) throws Exception {
        try {
            System.out.println(new StringBuilder().append("CustomInterceptor: before invoke ").append(method.getName()).append("...").toString());
            return super.intercept(handler, proxy, target, method, args);
        } finally {
            System.out.println(new StringBuilder().append("CustomInterceptor: after invoke ").append(method.getName()).append(".").toString());
        }
    }
}
