/*
 * Serializable error range for non-zero types: absolute start and end offsets, plus line.
 */
package com.norrolix.common.sql.assistant.parse;

import java.io.Serializable;

public class ErrorPositions2 implements Serializable{

    private static final long serialVersionUID = -3863506641087674362L;
    public int startOffset;
    public int endOffset;
    public int lineNum;
}
