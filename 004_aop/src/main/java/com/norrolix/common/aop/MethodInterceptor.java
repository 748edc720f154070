package com.norrolix.common.aop;

/**
 * MethodInterceptor.
 * 
 * An interceptor that intercepts a method invocation.
 * 
 */
public interface MethodInterceptor extends Interceptor {
}
