/*
 * Describes one parser state: its number, the words that may follow it in the keyword, Lt, symbol
 * and keyword-group lists, its rules as pairs of a number and a Rule, and its non-terminal
 * symbols. StateUtil caches instances and merges these lists from several states into a YYStates.
 */
package com.norrolix.common.sql.assistant.prompt.bison.model;

import com.norrolix.common.sql.assistant.prompt.bison.xml.Rule;
import com.norrolix.common.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YYState implements Serializable {
    private static final long serialVersionUID = 4026679540819697780L;
    private int state;
    private List<String> nextKeyWordList = new ArrayList<>();
    private List<String> nextLtWordList = new ArrayList<>();
    private List<String> nextSymbolWordList = new ArrayList<>();
    private List<Pair<Integer, Rule>> rules = new ArrayList<>();
    private List<String> nextKeyWordGroupList = new ArrayList<>();
    private NonTerminalSymbols nonTerminalSymbols;


    /**
     * Setters keep the passed list itself rather than a copy, and getters return the live list;
     * since StateUtil shares one cached instance per state number, a change made through either
     * path shows up in every later prediction that uses that state.
     */
    public void setNextKeyWordList(List<String> nextKeyWordList) {
        this.nextKeyWordList = nextKeyWordList;
    }

    public List<String> getNextKeyWordList() {
        return nextKeyWordList;
    }

    public void setNextLtWordList(List<String> nextLtWordList) {
        this.nextLtWordList = nextLtWordList;
    }

    public List<String> getNextLtWordList() {
        return nextLtWordList;
    }

    public void setNextSymbolWordList(List<String> nextSymbolWordList) {
        this.nextSymbolWordList = nextSymbolWordList;
    }

    public List<String> getNextSymbolWordList() {
        return nextSymbolWordList;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public NonTerminalSymbols getNonTerminalSymbols() {
        return nonTerminalSymbols;
    }

    public void setNonTerminalSymbols(NonTerminalSymbols nonTerminalSymbols) {
        this.nonTerminalSymbols = nonTerminalSymbols;
    }

    public List<Pair<Integer, Rule>> getRules() {
        return rules;
    }

    public void setRules(List<Pair<Integer, Rule>> rules) {
        this.rules = rules;
    }

    public List<String> getNextKeyWordGroupList() {
        return nextKeyWordGroupList;
    }

    public void setNextKeyWordGroupList(List<String> nextKeyWordGroupList) {
        this.nextKeyWordGroupList = nextKeyWordGroupList;
    }
}
