/*
 * Builds a small PL/SQL function with CRLF line breaks whose CASE branch holds a nested
 * BEGIN...END block, and runs it through SQLLexer with debug output on. Exceptions from parsing
 * are printed as a stack trace, not rethrown.
 */
package com.norrolix.common.sql.test;

import com.norrolix.common.sql.yacc.SQLLexer;

public class Test {
    public static void main(String[] args) {
        String sql = "";
        sql += "create or replace  FUNCTION   test_case  ";
        sql += "\r\n(";
        sql += "\r\np1 int";
        sql += "\r\n) RETURN VARCHAR2 AS";
        sql += "\r\nBEGIN";
        sql += "\r\nCASE (p1)";
        sql += "\r\nWHEN 16 THEN";
        sql += "\r\ndbms_output.put_line(1);";
        sql += "\r\nBEGIN";
        sql += "\r\ndbms_output.put_line(2);";
        sql += "\r\nEND;";
        sql += "\r\nEND CASE;";
        sql += "\r\nRETURN '';";
        sql += "\r\nEND;";
        
        SQLLexer lexer = new SQLLexer();
        lexer.setDebug(true);
        try {
            lexer.parse(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
