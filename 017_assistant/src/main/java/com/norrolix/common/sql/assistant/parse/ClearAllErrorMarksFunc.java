/*
 * Callback with no arguments that SQLParseThread runs before reporting errors for a new parse.
 */
package com.norrolix.common.sql.assistant.parse;

@FunctionalInterface
public interface ClearAllErrorMarksFunc {
    void exec();
}
