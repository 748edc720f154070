/*
 * Proxy contract: takes a ProxyConfig, then hands out the proxy object, optionally through a
 * chosen class loader.
 */
package com.norrolix.common.aop;

//代理
public interface AopProxy {
    public void setProxyConfig(ProxyConfig proxyConfig);
    public Object getProxy();
    public Object getProxy(ClassLoader classLoader);
}
