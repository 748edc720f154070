/*
 * Marker annotation for types, fields and methods, dropped after compilation so reflection never
 * sees it.
 */
package com.norrolix.common.report;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.SOURCE)
public @interface Report {
}
