/*
 * Runtime marker for methods, carrying an order, a category, parameter text and a description, all
 * as strings.
 */
package com.norrolix.common.script.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FunctionAnnotation {
	/**
	 * Order is text, so comparisons of it are by string and not by number.
	 */
	String order() default "1";
	String category() default "";
	String param() default "";
	String desc() default "";
}
