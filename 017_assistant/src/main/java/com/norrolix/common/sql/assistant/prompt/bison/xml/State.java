/*
 * Holds a state's number with its items, actions and solved conflicts. The three parts are created
 * with the state and have no setters, so callers fill the objects the getters return, and none of
 * them starts out null.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A state of the automaton: number, items, actions and solved conflicts.
 */
public class State implements Serializable {
    private static final long serialVersionUID = -1390713311432218566L;
    private int number;
    private List<Item> items = new ArrayList<>();
    private Actions actions = new Actions();
    private SolvedConflicts solvedConflicts = new SolvedConflicts();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<Item> getItems() {
        return items;
    }

    public Actions getActions() {
        return actions;
    }

    public SolvedConflicts getSolvedConflicts() {
        return solvedConflicts;
    }
}
