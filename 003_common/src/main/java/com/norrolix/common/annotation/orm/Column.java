/*
 * Runtime field annotation naming a table column with its comment, primary-key flag, aggregate-key
 * number and optional type, precision and scale, the last two defaulting to -1.
 */
package com.norrolix.common.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName Column
 * @Comment 列映射数据库ORM
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Column {
	String name() default "";

	String comment() default "";

	boolean primaryKey() default false;

	int aggregateKey() default 0;

	String dtype() default "";

	int dprec() default -1;

	int dscale() default -1;
}
