/*
 * Marks a class as a config type readable at runtime, with a file name and description; @Inherited
 * lets subclasses of a marked class be parsed too.
 */
package com.norrolix.common.annotation.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName Config
 * @Comment 配置管理，注解类
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Config {
	String fileName() default "";
	String description() default "";
}
