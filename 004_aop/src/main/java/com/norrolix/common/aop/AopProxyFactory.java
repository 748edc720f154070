/*
 * Static factory that returns a new JdkDynamicAopProxy on every call, never a shared instance.
 */
package com.norrolix.common.aop;

//代理获取工厂
public abstract class AopProxyFactory {

    public  static AopProxy getAopProxy() {
        return new JdkDynamicAopProxy();
    }
}
