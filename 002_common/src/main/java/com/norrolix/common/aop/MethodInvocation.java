package com.norrolix.common.aop;

import java.lang.reflect.Method;

/**
 * 方法的执行
 */
public interface MethodInvocation extends Invocation {

    /**
     * 方法签名
     *
     * @return 返回方法签名
     */
    public Method getMethod();

    /**
     * 获得方法的参数
     *
     * @return 返回参数
     */
    public Object[] getArguments();

    /**
     * 返回当前对象绑定的缓存对象（后续拦截器可以从这里查询前面的拦截器绑定在数据）
     *
     * @return 返回当前对象绑定的数据
     */
    public Object getData();

    /**
     * 绑定数据对象到方法
     *
     * @param data 数据
     */
    public void setData(Object data);

    /**
     * 查询 key 对应的缓存对象。
     *
     * @param key 数据的key
     * @return 返回key的数据
     */
    public Object getData(String key);

    /**
     * 缓存指定key的数据。
     * 与getData方法对应，为了防止key的冲突，建议按模块添加前缀。
     *
     * @param key   数据的key
     * @param value 值
     */
    public void setData(String key, Object value);
}
