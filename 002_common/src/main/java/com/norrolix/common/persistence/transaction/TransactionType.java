package com.norrolix.common.persistence.transaction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事务类型指定
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TransactionType {
    /**
     * 不使用事务
     */
    public static final String NO_TRANSACTION = "NO_TRANSACTION";

    /**
     * 默认使用Transaction 事务
     * @return String 
     */
    String value() default "TRANSACTION";
}
