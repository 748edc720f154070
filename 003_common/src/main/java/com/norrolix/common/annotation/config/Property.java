/*
 * Marks a config field at runtime with its key, description, default text, bounds and sensitive
 * flag; an empty name lets PropertyMetaData derive the key from the field name.
 */
package com.norrolix.common.annotation.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName Property
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Property {
	String name() default "";
	String description() default "";
	String defaultValue() default "";
	String maxValue() default "";
	String minValue() default "";
	boolean sensitive() default false;
}
