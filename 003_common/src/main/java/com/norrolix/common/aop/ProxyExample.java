/*
 * Demonstrates the proxy classes: test_1 proxies UserDao with no interceptors, so calls go
 * straight to the target. test_2 chains LogInterceptor then CustomInterceptor, so each call prints
 * Log before, Custom before, the target output, Custom after, then Log after.
 */
package com.norrolix.common.aop;

/**
* 动态代理的使用方式
*
*/
public class ProxyExample {
    /**
     * 通过动态代理类来操作 (对接口进行代理)
     */
    public static void test_1() {
        IMisc misc = ProxyFactory.getProxy(IMisc.class, new ProxyHandler(new UserDao()));
        misc.sayHi();

        IUserDao userDao = ProxyFactory.getProxy(IUserDao.class, new ProxyHandler(new UserDao()));
        userDao.sayHi();
        userDao.sayHello();
    }

    /**
     * 通过拦截器链来操作
     */
    public static void test_2() {
        IUserDao userDao = ProxyFactory.getProxy(IUserDao.class, new ProxyHandler(new UserDao(), new LogInterceptor(), new CustomInterceptor()));
        userDao.sayHi();
        userDao.sayHello();

        // This overload proxies the interfaces UserDao declares instead of a passed interface.
        userDao = ProxyFactory.getProxy(new UserDao(), new LogInterceptor(), new CustomInterceptor());
        userDao.sayHi();
        userDao.sayHello();
    }

    public static void main(String[] args) {
        test_1();
        test_2();
    }
}
