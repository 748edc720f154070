/*
 * Serializable holder for the parser states, keyed by state number, which StateUtil reads from and
 * caches one state at a time.
 */
package com.norrolix.common.sql.assistant.prompt.bison.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BisonData implements Serializable {
    private static final long serialVersionUID = -6231529396344842150L;
    private Map<Integer, YYState> yyStateMap = new HashMap<>();

    public Map<Integer, YYState> getYyStateMap() {
        return yyStateMap;
    }

    public void setYyStateMap(Map<Integer, YYState> yyStateMap) {
        this.yyStateMap = yyStateMap;
    }
}
