package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

/**
 * A solved conflict of a state: symbol, rule, type and the text of the resolution.
 */
public class Resolution implements Serializable {
    /**
     * All fields are kept as read from the report.
     */
    private static final long serialVersionUID = -4373062398436932113L;
    private String symbol;
    private int rule;
    private String type;
    private String value;

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
