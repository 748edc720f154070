package com.norrolix.common.aop;

/**
 * 用户维护接口
 *
 */
interface IUserDao extends IMisc {
    /**
     * 测试打招呼
     */
    void sayHello();
}
