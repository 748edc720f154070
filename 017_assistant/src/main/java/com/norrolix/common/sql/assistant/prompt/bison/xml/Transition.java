package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

/**
 * A shift (terminal) or goto (non-terminal) of a state to another state.
 */
public class Transition implements Serializable {
    private static final long serialVersionUID = 5090468873102445512L;
    private String type;
    private String symbol;
    /**
     * Number of the state this transition leads to. type tells a shift from a goto, and symbol is
     * the terminal or non-terminal that triggers it.
     */
    private int state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
