package com.norrolix.common.persistence.sql;

/**
 * sql上下文
 * 
 */
public class SQLContext {

    /**
     * Unlike the session holder, this one can be removed, so per-thread SQL does not outlive the
     * request.
     */
    private static ThreadLocal<SQL> sqlHolder = new ThreadLocal<SQL>();

    /**
     * 获取当前sql
     * 
     * @return SQL
     */
    public static SQL currentSQL() {
        return sqlHolder.get();
    }

    /**
     * 设置当前sql
     * 
     * @param sqlAudit
     * @return void
     */
    public static void setCurrentSQL(SQL sqlAudit) {
        sqlHolder.set(sqlAudit);
    }

    /**
     * 移除当前sql.
     * 
     * @return void
     */
    public static void removeCurrentSQL() {
        sqlHolder.remove();
    }

}
