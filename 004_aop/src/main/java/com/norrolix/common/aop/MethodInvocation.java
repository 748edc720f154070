/*
 * Invocation refined with the reflective Method being called and its argument array.
 */
package com.norrolix.common.aop;

import java.lang.reflect.Method;

//方法调用
public interface MethodInvocation extends Invocation{
    Method getMethod();
    Object[] getArguments();
}
