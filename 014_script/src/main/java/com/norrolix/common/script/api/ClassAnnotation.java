/*
 * Runtime marker for classes that ScriptRegistryHandler's scanner registers as script function
 * classes.
 */
package com.norrolix.common.script.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassAnnotation {
	/**
	 * An empty name makes the registry use the class's simple name.
	 */
	String name() default "";
}
