/*
 * Collects the result of predicting from several parser states at once: the state numbers, the
 * matching YYState objects, and their word lists and non-terminal symbols merged in state order.
 * genId turns the state list into the string key that StateUtil uses to look up an existing
 * result.
 */
package com.norrolix.common.sql.assistant.prompt.bison.model;

import java.util.ArrayList;
import java.util.List;

public class YYStates {
    private String id;
    private List<Integer> nextYYstateList = new ArrayList<>();
    private List<YYState> yyStateModelList = new ArrayList<>();
    private List<String> nextKeyWordList = new ArrayList<>();
    private List<String> nextLtWordList = new ArrayList<>();
    private List<String> nextSymbolWordList = new ArrayList<>();
    /**
     * Holds one entry per state, in the same order as nextYYstateList, and an entry is null where
     * that state had no non-terminal symbols set.
     */
    private List<NonTerminalSymbols> nextNonTerminalSymbolList = new ArrayList<>();


    public List<String> getNextKeyWordList() {
        return nextKeyWordList;
    }

    public List<String> getNextLtWordList() {
        return nextLtWordList;
    }

    public List<String> getNextSymbolWordList() {
        return nextSymbolWordList;
    }

    public void setNextKeyWordList(List<String> nextKeyWordList) {
        this.nextKeyWordList = nextKeyWordList;
    }

    public void setNextLtWordList(List<String> nextLtWordList) {
        this.nextLtWordList = nextLtWordList;
    }

    public void setNextSymbolWordList(List<String> nextSymbolWordList) {
        this.nextSymbolWordList = nextSymbolWordList;
    }

    public List<YYState> getYyStateModelList() {
        return yyStateModelList;
    }

    public void setYyStateModelList(List<YYState> yyStateModelList) {
        this.yyStateModelList = yyStateModelList;
    }

    public List<Integer> getNextYYstateList() {
        return nextYYstateList;
    }

    public void setNextYYstateList(List<Integer> nextYYstateList) {
        this.nextYYstateList = nextYYstateList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes each number followed by an underscore, so [3, 17] gives "3_17_" and [17, 3] gives
     * "17_3_"; the same numbers in another order give a different key.
     */
    public static String genId(List<Integer> nextYYstateList) {
        StringBuilder sb = new StringBuilder();
        for (Integer tmpObj : nextYYstateList) {
            sb.append(tmpObj).append("_");
        }
        return sb.toString();
    }

    public List<NonTerminalSymbols> getNextNonTerminalSymbolList() {
        return nextNonTerminalSymbolList;
    }

    public void setNextNonTerminalSymbolList(List<NonTerminalSymbols> nextNonTerminalSymbolList) {
        this.nextNonTerminalSymbolList = nextNonTerminalSymbolList;
    }
}
