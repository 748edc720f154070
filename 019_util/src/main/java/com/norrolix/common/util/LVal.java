/*
 * Holds one lexed token: its text, its kind and where it sits in the input, defaulting to an empty
 * LITERAL at position zero. Reset returns a token to those defaults in place, so one object can be
 * reused. The main method prints the tokens that StringUtil.lex returns for a sample string. It
 * then pulls tokens from a Lexer one by one until yylex returns null or throws.
 */
package com.norrolix.common.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

public class LVal implements Cloneable {
    public static final int MAX_DEC_LEN = 38;
    public static enum Type {
        NUMERIC, DECIMAL, STRING, BIN_STR, HEX_STR, HEX_NUMERIC, COMMENT, SPACE, LITERAL
    }
    public String value = "";
    public Type type = Type.LITERAL;
    public Position position = new Position(0, 0, 0, 0); //(yychar, yyline, yycolumn, start)
    
    static public class Position {
        public int yychar;
        public int yyline;
        public int yycolumn;
        public int start;
        public Position(int yychar, int yyline, int yycolumn, int start) {
            this.yychar = yychar;
            this.yyline = yyline;
            this.yycolumn = yycolumn;
            this.start = start;
        }
        /**
         * Clears the three counters but leaves start as it was, so a reset token keeps its start
         * offset.
         */
        public Position reset() {
            yychar = 0;
            yyline = 0;
            yycolumn = 0;
            return this;
        }
    }
    
    public LVal(String value, Type type, Position position) {
        this.value = value;
        this.type = type;
        this.position = position;
    }
    
    public void reset() {
        value = "";
        type = Type.LITERAL;
        position.reset();
    }
    
    public String toString() {
        return String.format("%s-(%s, %s, %s) %s: %s", position.start, position.yychar, position.yyline, 
                position.yycolumn, type, value);
    }
    
    /**
     * super.clone copies fields shallowly, so the copy shares the same Position object, and
     * resetting either token changes the position of both.
     */
    protected LVal clone() {
        try {
            return (LVal)super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return this;
    }
    
    public static void main(String[] args) throws IOException {
        String sql = "123 '123' from '";
        List<LVal> lvalList = StringUtil.lex(sql, true);
        for (LVal lval : lvalList) {
            System.out.println(lval);
        }
        System.out.println("----------------------------------");
        Lexer lexer = new Lexer(new StringReader(sql), true);
        LVal lval = null;
        while (true) {
            try {
                lval = lexer.yylex();
            } catch (Exception e) {
                // On a lex failure, the text the lexer holds in ltstr is printed as a LITERAL
                // token before the loop stops.
                System.out.println(new LVal(lexer.ltstr, LVal.Type.LITERAL, lexer.yyposition(lexer.start)));
                break;
            }
            if (lval == null) {
                break;
            }
            System.out.println(lval);
        }
        lexer.yyclose();
    }
}
