/*
 * Single-method interface that UserDao implements through IUserDao.
 */
package com.norrolix.common.aop;

/**
 * 其他接口
 *
 */
interface IMisc {
    void sayHi();
}
