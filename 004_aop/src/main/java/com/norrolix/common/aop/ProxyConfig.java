/*
 * Mutable holder of proxy settings: the exposed interfaces, the target object and the
 * interceptors. Both arrays default to empty rather than null, and the target defaults to null.
 */
package com.norrolix.common.aop;

//代理配置
public class ProxyConfig {
    //代理类接口
    private Class<?>[] proxiedInterfaces=new Class[0];
    //本来需要代理的对象
    private Object target;
    //拦截器，这里使用的是环绕通知
    private Interceptor[] interceptors=new Interceptor[0];
    public Class<?>[] getProxiedInterfaces() {
        return proxiedInterfaces;
    }

    public void setProxiedInterfaces(Class<?>[] proxiedInterfaces) {
        this.proxiedInterfaces = proxiedInterfaces;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    /**
     * Keeps the caller's array itself without a check, so passing null replaces the empty default.
     */
    public void setInterceptors(Interceptor[] interceptors) {
        this.interceptors = interceptors;
    }
}
