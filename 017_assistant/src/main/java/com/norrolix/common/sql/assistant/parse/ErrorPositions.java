/*
 * Serializable type-0 error report: the parser's line and column, plus where the statement starts.
 */
package com.norrolix.common.sql.assistant.parse;

import java.io.Serializable;

public class ErrorPositions implements Serializable {

    private static final long serialVersionUID = -5992845341100788104L;
    public int[] position;
    public int startOffset;
    public int startLine;
}
