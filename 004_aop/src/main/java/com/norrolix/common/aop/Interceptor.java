/*
 * Serializable around-hook that receives an Invocation and returns a result or throws any
 * Throwable.
 */
package com.norrolix.common.aop;

import java.io.Serializable;

//拦截器，环绕目标调用
public interface Interceptor extends Serializable{
    public Object invoke(Invocation inv) throws Throwable;
}
