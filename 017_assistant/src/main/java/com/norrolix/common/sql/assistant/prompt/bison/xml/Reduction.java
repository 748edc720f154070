package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

/**
 * A reduction of a state: lookahead symbol (or $default), rule number (-1 to accept) and whether
 * it is enabled.
 */
public class Reduction implements Serializable {
    private static final long serialVersionUID = 6553294307311787386L;
    private String symbol;
    /**
     * -1 means accept, not a rule.
     */
    private int rule;
    private boolean enabled;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
