/*
 * Holds one Session per thread, so code on that thread reads back whatever session was last set.
 */
package com.norrolix.common.persistence.session;

/**
 * 会话上下文
 * 
 */
public class SessionContext {

    private static ThreadLocal<Session> sessionHolder = new ThreadLocal<Session>();

    /**
     * 获取当前会话.
     * 
     * @return Session
     */
    public static Session currentSession() {
        // Returns null until setCurrentSession runs on this thread.
        return sessionHolder.get();
    }

    /**
     * 设置当前会话.
     * 
     * @param session
     * @return void
     */
    public static void setCurrentSession(Session session) {
        sessionHolder.set(session);
    }
}
