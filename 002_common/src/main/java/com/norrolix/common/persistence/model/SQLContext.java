/*
 * Keeps one mutable SQL context per thread, holding a trace message, trace type and trace content,
 * through static get, set and remove backed by a ThreadLocal. A caller sets a context and then
 * reads it on the same thread.
 */
package com.norrolix.common.persistence.model;

/**
 * sql语句上下文
 */
public class SQLContext {
    /**
     * sql语句不跟踪
     */
    public final static int TRACE_TYPE_NONE = 0;
    /**
     * sql语句跟踪
     */
    public final static int TRACE_TYPE_TRACE = 1;
    /**
     * 只跟踪sql语句
     */
    public final static int TRACE_TYPE_TRACEONLY = 2;
    /**
     * 跟踪sql语句和执行计划
     */
    public final static int TRACE_TYPE_ET = 3;

    /**
     * Each thread sees only the context it set; on a reused thread, a context stays until remove
     * is called.
     */
    private static ThreadLocal<SQLContext> holder = new ThreadLocal<SQLContext>();

    /** 跟踪信息 **/
    public String printMessage;
    /** 跟踪类型 **/
    public int traceType;
    /** 跟踪内容 **/
    public String trace;

    /**
     * Returns null on a thread that has not called set, or after remove.
     */
    public static SQLContext get() {
        return holder.get();
    }

    public static void set(SQLContext context) {
        holder.set(context);
    }

    public static void remove() {
        holder.remove();
    }
}
