/*
 * Shared prompt constants: integer SQL type codes and fixed words. Phrases and some single words
 * are lower case, while the other words are upper case, so code that compares against them must
 * match that case or ignore it.
 */
package com.norrolix.common.sql.assistant.prompt;

public class PromptConstant {

    /**
     * Type codes 0 to 2 follow one another.
     */
    public static final int SQL_TYPE_UNKNOW = 0;
    public static final int SQL_TYPE_ALERT = 1;
    public static final int SQL_TYPE_STAT = 2;
    /**
     * The value 5 leaves 3 and 4 unused among these codes.
     */
    public static final int SQL_TYPE_VALUE_ALERT_1 = 5;
    public static final String STR_HUGE_TABLESPACE = "huge tablespace";
    public static final String STR_PUBLIC_SYNONYM_STR = "public synonym";
    public static final String STR_PUBLIC_LINK = "public link";
    public static final String STR_CONTEXT_INDEX = "context index";
    public static final String STR_PUBLIC = "public";
    public static final String STR_STAT = "stat";
    public static final String STR_INDEX = "index";
    public static final String STR_CONTEXT = "context";
    public static final String STR_DOMAIN = "DOMAIN";
    public static final String STR_OPERATOR = "OPERATOR";
    public static final String STR_PROCEDURE = "PROCEDURE";
    public static final String STR_FUNCTION = "FUNCTION";
    public static final String STR_TYPE = "TYPE";
    public static final String STR_LINK = "LINK";
    public static final String STR_HUGE = "HUGE";
    public static final String STR_TABLESPACE = "TABLESPACE";
    public static final String STR_SYS = "SYS";
    public static final String STR_DIRECTORY = "DIRECTORY";
    public static final String STR_ON = "ON";

}
