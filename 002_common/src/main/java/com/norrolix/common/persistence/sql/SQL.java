/*
 * Collects SQL statements in an ordered list, created lazily on the first non-null add.
 */
package com.norrolix.common.persistence.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL对象
 * 
 */
public class SQL {

    private List<String> sqlList;

    /**
     * 添加SQL语句
     * 
     * @param sqls
     * @return void
     */
    public void addSql(String... sqls) {
        // A null varargs array adds nothing and leaves the list unset, so getSqlList can still
        // return null.
        if (sqls != null) {
            if (this.sqlList == null) {
                this.sqlList = new ArrayList<String>();
            }
            for (String sql : sqls) {
                this.sqlList.add(sql);
            }
        }
    }

    /**
     * 获取SQL语句列表.
     * 
     * @return List<String>
     */
    public List<String> getSqlList() {
        return sqlList;
    }

    /**
     * 设置SQL语句列表.
     * 
     * @param sqlList
     * @return void
     */
    public void setSqlList(List<String> sqlList) {
        // Keeps the given list by reference, so later addSql calls append to it.
        this.sqlList = sqlList;
    }

}
