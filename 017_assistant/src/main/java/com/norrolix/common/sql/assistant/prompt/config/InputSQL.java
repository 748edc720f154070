/*
 * Carries one SQL text plus an edit point within it: a start part and an end part, two offsets,
 * the string to be replaced, and flags for a trailing dot and a SELECT statement. It only holds
 * state; getReplaceLength is its one derived value.
 */
package com.norrolix.common.sql.assistant.prompt.config;

import java.io.Serializable;

public class InputSQL implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5642305489618320690L;
    private long token;//标识入参
    private String full;//完整的SQL

    /**
     * Stored independently of full; nothing here checks that startPart and endPart join to form
     * it.
     */
    private String startPart;
    private String endPart;

    private int replaceOffset;//replace替换的offset，包括全路径
    private int inputOffset;//input的offset，包括全路径

    private String replace;//待替换的值
    private boolean endWithDotChar;//是否以点结尾

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getStartPart() {
        return startPart;
    }

    public void setStartPart(String startPart) {
        this.startPart = startPart;
    }

    public String getEndPart() {
        return endPart;
    }

    public void setEndPart(String endPart) {
        this.endPart = endPart;
    }

    public int getReplaceOffset() {
        return replaceOffset;
    }

    public void setReplaceOffset(int replaceOffset) {
        this.replaceOffset = replaceOffset;
    }

    public int getInputOffset() {
        return inputOffset;
    }

    public void setInputOffset(int inputOffset) {
        this.inputOffset = inputOffset;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    /**
     * Treats a null replace as empty: "col" gives 3 and null gives 0, so offset arithmetic using
     * this length never throws on null.
     */
    public int getReplaceLength() {
        if (replace == null) {
            return 0;
        }
        return replace.length();
    }

    public boolean isEndWithDotChar() {
        return endWithDotChar;
    }

    public void setEndWithDotChar(boolean endWithDotChar) {
        this.endWithDotChar = endWithDotChar;
    }

    public boolean isSelectSQL() {
        return isSelectSQL;
    }

    public void setSelectSQL(boolean isSelectSQL) {
        this.isSelectSQL = isSelectSQL;
    }

    /**
     * Declared after its accessors; like the other boolean fields here, it is false until
     * setSelectSQL is called.
     */
    private boolean isSelectSQL;

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }
    
    

}
