package com.norrolix.common.aop;

import java.lang.reflect.Method;

/**
 * 代理处理器: 拦截器
 *
 */
public class ProxyInterceptor {
    /**
     * 下一个拦截器
     */
    public ProxyInterceptor next;

    /**
     * 拦截方法
     * @param target 目标对象
     * @param method 方法对象
     * @param args 参数集合
     * @return 方法执行结果
     * @throws Exception
     */
    public Object intercept(ProxyHandler handler, Object proxy, Object target,
                            Method method, Object[] args) throws Exception {
        // Each interceptor hands off to the next one; only the last calls the target, through the
        // handler's doInvoke.
        if(this.next != null) {  // 找下一个拦截器
            return this.next.intercept(handler, proxy, target, method, args);
        }
        return handler.doInvoke(proxy, target, method, args);
    }
}
