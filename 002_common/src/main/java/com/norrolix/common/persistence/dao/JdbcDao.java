/*
 * JDBC DAO that takes its SQL operations from JdbcSupport and adds getBackslashEsc, which it reads
 * from the connection by reflection.
 */
package com.norrolix.common.persistence.dao;

import com.norrolix.common.persistence.jdbc.JdbcSupport;
import com.norrolix.common.service.registry.Service;
import com.norrolix.common.util.ReflectUtil;

@Service
public class JdbcDao extends JdbcSupport implements IJdbcDao {

    @Override
    public int getBackslashEsc() {
        Integer result = (Integer) ReflectUtil.executeMethod(this.connection, "getBackslashEsc");

        // A null from the reflective call becomes -1.
        if (result != null) {
            return result;
        } else {
            return -1;
        }
    }
}
