/*
 * Serializable view of one intercepted call, exposing its proxy and target; proceed() returns the
 * call's result or throws any Throwable.
 */
package com.norrolix.common.aop;

import java.io.Serializable;

public interface Invocation extends Serializable{
    Object getProxy();

    Object getTarget();

    Object proceed() throws Throwable;
}
