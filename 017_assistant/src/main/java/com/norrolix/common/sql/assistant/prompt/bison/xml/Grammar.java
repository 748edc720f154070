/*
 * Holds the grammar's rules, terminals and non-terminals as three lists created empty with the
 * object; with no setters, callers fill them by adding to the lists the getters return.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The grammar section of the report: rules, terminals and non-terminals.
 */
public class Grammar implements Serializable {
    private static final long serialVersionUID = 3431917447460917225L;
    private List<Rule> rules = new ArrayList<>();
    private List<Terminal> terminals = new ArrayList<>();
    private List<NonTerminal> nonTerminals = new ArrayList<>();

    public List<Rule> getRules() {
        return rules;
    }

    public List<Terminal> getTerminals() {
        return terminals;
    }

    public List<NonTerminal> getNonTerminals() {
        return nonTerminals;
    }
}
