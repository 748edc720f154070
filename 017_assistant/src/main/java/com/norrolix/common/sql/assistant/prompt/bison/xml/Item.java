package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a state: its rule, the position of the dot in it, and its lookahead symbols.
 */
public class Item implements Serializable {
    private static final long serialVersionUID = -2830128307725129146L;
    private int ruleNumber;
    /**
     * Position of the dot in the rule's right-hand symbols; 0 means before the first.
     */
    private int point;
    /**
     * Lookahead symbols; a live list.
     */
    private List<String> symbols = new ArrayList<>();

    public int getRuleNumber() {
        return ruleNumber;
    }

    public void setRuleNumber(int ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public List<String> getSymbols() {
        return symbols;
    }
}
