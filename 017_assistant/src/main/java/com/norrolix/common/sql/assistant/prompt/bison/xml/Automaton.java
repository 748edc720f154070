package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The automaton section of the report: its states.
 */
public class Automaton implements Serializable {
    private static final long serialVersionUID = -5489204961519036271L;
    private List<State> states = new ArrayList<>();

    /**
     * A live list, filled in place.
     */
    public List<State> getStates() {
        return states;
    }
}
