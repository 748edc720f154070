package com.norrolix.common.persistence.session;

/**
 * 会话提供者接口
 * 
 */
public interface ISessionProvider {

    /**
     * 获取会话.
     * 
     * @return Session
     */
    public Session getSession();
}
