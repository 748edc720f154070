/*
 * Stores a non-terminal's symbol number, name and usefulness text, each set separately, so an
 * object can be filled one field at a time; serializable with a fixed serialVersionUID.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

/**
 * A non-terminal from the report's grammar section.
 */
public class NonTerminal implements Serializable {
    private static final long serialVersionUID = -6079245418862553041L;
    private int symbolNumber;
    private String name;
    private String usefulness;

    public void setSymbolNumber(int symbolNumber) {
        this.symbolNumber = symbolNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsefulness(String usefulness) {
        this.usefulness = usefulness;
    }
}
