package com.norrolix.common.sql.assistant.prompt.bison.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The non-terminals a state has a goto on: what may be parsed next from it. Stored in bison.data.
 */
public class NonTerminalSymbols implements Serializable {
    private static final long serialVersionUID = 8417240125540447713L;
    private int state;
    /**
     * A live list that readers add to directly.
     */
    private List<String> nexts = new ArrayList<>();

    /**
     * Number of the state this list belongs to.
     */
    public void setState(int state) {
        this.state = state;
    }

    public List<String> getNexts() {
        return nexts;
    }
}
