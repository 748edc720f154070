package com.norrolix.common.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * service annotation
 */
@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Service {

    /**
     * service name, defaults to the qualified name of the first implemented interface
     */
    String name() default "";
    
}
