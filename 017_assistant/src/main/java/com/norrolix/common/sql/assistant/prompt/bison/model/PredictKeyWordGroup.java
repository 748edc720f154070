/*
 * Carries one prediction path: a current state number, a stack of state numbers and a stack of
 * symbols, both held as strings, plus the keyword groups gathered so far. newPredictState copies
 * such a path so that the copy can be changed on its own.
 */
package com.norrolix.common.sql.assistant.prompt.bison.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PredictKeyWordGroup implements Serializable {
    private static final long serialVersionUID = 6714713024324753264L;

    private int stateNum;
    private LinkedList<String> stateNumStack = new LinkedList<>();
    private LinkedList<String> symbolStack = new LinkedList<>();
    private List<String> keyWordGroups = new ArrayList<>();


    public LinkedList<String> getStateNumStack() {
        return stateNumStack;
    }

    public void setStateNumStack(LinkedList<String> stateNumStack) {
        this.stateNumStack = stateNumStack;
    }

    public LinkedList<String> getSymbolStack() {
        return symbolStack;
    }

    public void setSymbolStack(LinkedList<String> symbolStack) {
        this.symbolStack = symbolStack;
    }

    public int getStateNum() {
        return stateNum;
    }

    public void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }

    public List<String> getKeyWordGroups() {
        return keyWordGroups;
    }

    public void setKeyWordGroups(List<String> keyWordGroups) {
        this.keyWordGroups = keyWordGroups;
    }

    /**
     * Copies the three lists into new LinkedList and ArrayList objects, so pushing or popping on
     * the copy leaves the source unchanged; the String elements are shared, and they cannot be
     * altered because strings are immutable.
     */
    public static PredictKeyWordGroup newPredictState(PredictKeyWordGroup predictState) {
        PredictKeyWordGroup newPredictState = new PredictKeyWordGroup();
        newPredictState.setStateNum(predictState.getStateNum());
        newPredictState.setStateNumStack(new LinkedList<>(predictState.getStateNumStack()));
        newPredictState.setSymbolStack(new LinkedList<>(predictState.getSymbolStack()));
        newPredictState.setKeyWordGroups(new ArrayList<>(predictState.getKeyWordGroups()));
        return newPredictState;
    }

}
