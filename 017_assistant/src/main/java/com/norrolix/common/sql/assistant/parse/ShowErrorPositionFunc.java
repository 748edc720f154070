/*
 * Error callback: SQLParseThread fills exactly one argument and leaves the other null.
 */
package com.norrolix.common.sql.assistant.parse;

@FunctionalInterface
public interface ShowErrorPositionFunc {

    void exec(ErrorPositions errorPositions,ErrorPositions2 errorPositions2);
}
