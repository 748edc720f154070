/*
 * Marks a field at runtime with one of two enum settings, ALL or PATICAL, with ALL used when none
 * is given.
 */
package com.norrolix.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AlertData {
	enum AlertDataStr {
		ALL,
		PATICAL,
	}
	AlertDataStr value() default AlertDataStr.ALL;
}
