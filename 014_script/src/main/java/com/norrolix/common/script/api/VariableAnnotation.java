/*
 * Runtime marker for fields; ScriptEngineFactory turns annotated public SystemVariable fields into
 * BeanShell variables.
 */
package com.norrolix.common.script.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VariableAnnotation {
	/**
	 * Order is text; FieldComparator compares it ignoring case, then by field name.
	 */
	String order() default "1";
	String category() default "自定义变量";
	String desc() default "";
}
