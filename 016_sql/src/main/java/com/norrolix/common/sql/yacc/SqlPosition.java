/*
 * Records a text span twice, as start and end offsets and as start and end line and column pairs.
 */
package com.norrolix.common.sql.yacc;

public class SqlPosition {

    public int startOffset;
    public int endOffset;

    public int startLine;
    public int startColumn;
    public int endLine;
    public int endColumn;

    /**
     * Copies the fields into a new instance instead of calling super.clone(), so the class need
     * not implement Cloneable.
     */
    @Override
    public SqlPosition clone() {
        SqlPosition sqlPosition = new SqlPosition();
        sqlPosition.startOffset = startOffset;
        sqlPosition.endOffset = endOffset;
        sqlPosition.startLine = startLine;
        sqlPosition.startColumn = startColumn;
        sqlPosition.endLine = endLine;
        sqlPosition.endColumn = endColumn;
        return sqlPosition;
    }

    @Override
    public String toString() {
        // With offsets 3 and 9 and lines/columns 1:4 to 1:10, this gives "[offset]3:9" then
        // "[coordinate]1:4 - 1:10" on a second line.
        return new StringBuilder().append("[offset]").append(startOffset).append(":").append(endOffset).append("\n[coordinate]")
                .append(startLine).append(":").append(startColumn).append(" - ").append(endLine).append(":").append(endColumn).toString();
    }
}
