/*
 * Holds one rule: its number, a usefulness text, the left-hand symbol and the right-hand symbols.
 * Number, usefulness and left-hand side have setters.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A grammar rule from the report: number, usefulness, left-hand side and right-hand side symbols.
 * Stored in bison.data.
 */
public class Rule implements Serializable {
    private static final long serialVersionUID = 7329440583157602031L;
    private int number;
    private String usefulness;
    private String lhs;
    /**
     * Starts empty and has no setter, so the right-hand symbols are added to the list getSymbols
     * returns.
     */
    private List<String> symbols = new ArrayList<>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUsefulness(String usefulness) {
        this.usefulness = usefulness;
    }

    public String getLhs() {
        return lhs;
    }

    public void setLhs(String lhs) {
        this.lhs = lhs;
    }

    public List<String> getSymbols() {
        return symbols;
    }
}
