/*
 * Runtime, inherited class annotation giving a table name, view name, comment, aggregate flag and
 * resource type, the last defaulting to RESOURCE.
 */
package com.norrolix.common.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName Table
 * @Comment 表注释类
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Table {
	String name() default "";

	String view() default "";

	String comment() default "";

	boolean aggregate() default false;

	TableMetaData.ResType resType() default TableMetaData.ResType.RESOURCE;
}
