/*
 * Proxy target for the examples; each method prints one fixed line.
 */
package com.norrolix.common.aop;

/**
 * 具体的用户访问
 */
class UserDao implements IUserDao {

    @Override
    public void sayHi() {
        System.out.println("Hi...");
    }

    @Override
    public void sayHello() {
        System.out.println("Hello...");
    }

}
