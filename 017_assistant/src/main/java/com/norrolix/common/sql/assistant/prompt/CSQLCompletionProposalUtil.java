/*
 * Integer style codes from 0 to 4 for completion proposals; only constants are declared here.
 */
package com.norrolix.common.sql.assistant.prompt;

public class CSQLCompletionProposalUtil {

    public static final int STYLER_DEFAULT = 0;
    public static final int STYLER_COLUMN_DESC = 1;
    public static final int STYLER_HINT = 2;
    public static final int STYLER_KEYWORD = 3;
    public static final int STYLER_MATCH = 4;
}
