/*
 * Plain serializable bean for one terminal of a Bison grammar, holding its symbol number, token
 * number, name, usefulness, precedence and associativity.
 */
package com.norrolix.common.sql.assistant.prompt.bison.xml;

import java.io.Serializable;

public class Terminal implements Serializable {
	private static final long serialVersionUID = 9132962456937845935L;
	/**
	 * The int fields default to 0 and the string fields to null until they are set, so a prec of 0
	 * may also mean that no value was ever given.
	 */
	private int symbolNumber;
    private int tokenNumber;
    private String name;
    private String usefulness;
    private int prec;
    private String assoc;

    public int getSymbolNumber() {
        return symbolNumber;
    }

    public void setSymbolNumber(int symbolNumber) {
        this.symbolNumber = symbolNumber;
    }

    public int getTokenNumber() {
        return tokenNumber;
    }

    public void setTokenNumber(int tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsefulness() {
        return usefulness;
    }

    public void setUsefulness(String usefulness) {
        this.usefulness = usefulness;
    }

    public int getPrec() {
        return prec;
    }

    public void setPrec(int prec) {
        this.prec = prec;
    }

    public String getAssoc() {
        return assoc;
    }

    public void setAssoc(String assoc) {
        this.assoc = assoc;
    }
}
