/*
 * Records which spans of a compared string matched for a given object, and renders that string
 * with each matched span in brackets.
 */
package com.norrolix.common.util.model;

import java.util.ArrayList;
import java.util.List;

public class MatchResult<T> {
    private T obj;

    //被匹配的字段
    private String cmpStr;

    private List<Position> positions = new ArrayList<Position>();

    public MatchResult(T obj, String cmpStr) {
        this.obj = obj;
        this.cmpStr = cmpStr;
    }

    public T getMatchObj() {
        return obj;
    }

    public String getCmpStr() {
        return cmpStr;
    }

    public void setCmpStr(String cmpStr) {
        this.cmpStr = cmpStr;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void addPosition(int start, int end) {
        positions.add(new Position(start, end));
    }

    @Override
    public String toString() {
        // Positions must be added in ascending, non-overlapping order within cmpStr. For example,
        // "abcdef" with spans (1,3) and (4,5) yields "a[bc]d[e]f".
        int curPos = 0;
        String ret = "";
        for (Position position : positions) {
            if (curPos < position.start) {
                ret += cmpStr.substring(curPos, position.start);
            }
            ret += "[" + cmpStr.substring(position.start, position.end) + "]";
            curPos = position.end;
        }
        // Appends any tail after the last span, so with no positions this returns cmpStr
        // unchanged.
        if (curPos < cmpStr.length()) {
            ret += cmpStr.substring(curPos);
        }
        return ret;
    }
}
