/*
 * Holds a state's transitions and reductions as two lists that start empty and have no setters, so
 * callers fill them through the lists the getters return.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a state: its transitions and reductions.
 */
public class Actions implements Serializable {
    private static final long serialVersionUID = 1851129419516337493L;
    private List<Transition> transitions = new ArrayList<>();
    private List<Reduction> reductions = new ArrayList<>();

    public List<Transition> getTransitions() {
        return transitions;
    }

    public List<Reduction> getReductions() {
        return reductions;
    }
}
