/*
 * Holds the state that SQL splitters share: the number of statements found, their texts and
 * positions, the position currently being filled, an optional listener, and an increment flag.
 * parse(String) wraps the text in a StringReader and passes it to parse(Reader), which does
 * nothing here; a subclass must override it to do the actual splitting and fill these fields.
 */
package com.norrolix.common.sql.util;

import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.sql.yacc.SqlPosition;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

public class BaseSpliter {
	protected int sqlCount = 0;
	protected ArrayList<String> vSqls = new ArrayList<String>();
	protected SqlPosition sqlPosition = new SqlPosition();
	protected ArrayList<SqlPosition> sqlPositions = new ArrayList<SqlPosition>();
	protected SQLLexer.SQLLexerListener sqlLexerListener;
	protected boolean increment = false;
	
	public int getSqlCount() {
		return sqlCount;
	}
	public ArrayList<String> getSqls() {
		return vSqls;
	}
	public ArrayList<SqlPosition> getSqlPositions() {
		return sqlPositions;
	}
	public boolean isIncrement() {
		return increment;
	}
	public void setIncrement(boolean increment) {
		this.increment = increment;
	}
	
	public SQLLexer.SQLLexerListener getSqlLexerListener() {
		return sqlLexerListener;
	}
	public void setSqlLexerListener(SQLLexer.SQLLexerListener sqlLexerListener) {
		this.sqlLexerListener = sqlLexerListener;
	}
	
	public void parse(String sql) throws IOException
	{
		StringReader rd = new StringReader(sql);
		parse(rd);
	}
	
	public void parse(Reader rd) throws IOException
	{
		
	}
}
