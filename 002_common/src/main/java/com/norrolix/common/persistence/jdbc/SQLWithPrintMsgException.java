/*
 * Extends SQLException with an extra print message that is set after construction; the constructor
 * passes only reason, SQL state and vendor code to SQLException.
 */
package com.norrolix.common.persistence.jdbc;

import java.sql.SQLException;

/**
 * 带有sql语句执行跟踪信息的sqlException
 */
public class SQLWithPrintMsgException extends SQLException {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setPrintMsg is called.
     */
    private String printMsg;

    public SQLWithPrintMsgException(String reason, String SQLState, int vendorCode) {
        super(reason, SQLState, vendorCode);
    }

    public String getPrintMsg() {
        return printMsg;
    }

    public void setPrintMsg(String printMsg) {
        this.printMsg = printMsg;
    }

}
