/*
 * Pairs the grammar and automaton of a parsed Bison XML report; both start as new objects, so the
 * getters return non-null values unless a setter is passed null.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

public class BisonXMLReport implements Serializable {
    private static final long serialVersionUID = -1611817052755802975L;
    private Grammar grammar = new Grammar();
    private Automaton automaton = new Automaton();

    public Grammar getGrammar() {
        return grammar;
    }

    public void setGrammar(Grammar grammar) {
        this.grammar = grammar;
    }

    public Automaton getAutomaton() {
        return automaton;
    }

    public void setAutomaton(Automaton automaton) {
        this.automaton = automaton;
    }
}
