package com.norrolix.common.persistence.session;

/**
 * 会话监听器接口
 * 
 */
public interface ISessionListener {

    /**
     * 打开会话
     * 
     * @return void
     */
    public void sessionOpened(Session session);

    /**
     * 关闭会话.
     * 
     * @return void
     */
    public void sessionClosed(Session session);

}
