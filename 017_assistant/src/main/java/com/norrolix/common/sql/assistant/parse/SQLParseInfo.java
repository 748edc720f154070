package com.norrolix.common.sql.assistant.parse;

/**
 * An editor whose SQL SQLParseThread checks: the thread reads the text when the task runs and
 * reports through the editor's callbacks. Tasks are matched to editors by identity.
 */
public interface SQLParseInfo {

    /**
     * Read again each time a check runs.
     */
    String getSql();

    /** Statement separator for SQLUtil.splitSqlAndPositions; empty or null for the default. */
    String getSplit();

    /** 0: errors as line and column within their statement; otherwise as offsets in the whole text. */
    int getType();

    /** Keywords read as plain names. */
    String[] getExcludeReservedWords();

    /** While false, marks are neither cleared nor shown. */
    boolean isEnable();

    /**
     * Not used while isEnable is false.
     */
    ClearAllErrorMarksFunc getClearAllErrorMarksFunc();

    ShowErrorPositionFunc getShowErrorPositionFunc();
}
