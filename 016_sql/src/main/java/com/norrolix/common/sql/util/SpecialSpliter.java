/*
 * Splits SQL text into statements at each line whose trimmed text equals a given separator, and
 * records each statement's start and end line, column and character offset. Each statement goes to
 * the listener if one is set, and otherwise into the inherited lists. The listener is also told of
 * read errors, and it always hears that parsing has ended.
 */
package com.norrolix.common.sql.util;

import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.IOException;
import java.io.Reader;

/**
 * 按照某个指定的行专门的Splitter
 *
 */
public class SpecialSpliter extends BaseSpliter{
	private String split;
	public SpecialSpliter(String split)
	{
		this.split = split;
	}
	
	public void parse(Reader compareRd) throws IOException {
		SplitReader rd = null;
		try {
			rd = new SplitReader(compareRd);
			splitSqls(rd, split);
		} catch (IOException e) {
			if(sqlLexerListener != null)
				sqlLexerListener.parseError(e);
			
			throw e;
		} finally {
			// The reader is closed and parseEnd is sent even when reading fails, after the error
			// has been reported and rethrown.
			MiscUtil.close(rd);
			
			if(sqlLexerListener != null)
				sqlLexerListener.parseEnd();
		}
	}
	
	private void splitSqls(SplitReader rd, String split)	throws IOException {
		StringBuilder sql = new StringBuilder();
		String line;
		int lineNo = 0;
		int column = 0;
		int offset = 0;
		
		while ((line = rd.readLine()) != null) {
			// The separator line is not added to any statement, but it still counts toward lineNo,
			// and offset moves past it.
			if (line.trim().equals(split)) {
				sqlStatementFound(sql.toString(), lineNo, column, offset);
				sql = new StringBuilder();
				lineNo++;
				offset = rd.getYychar();
			} else {
				if(sql.length() == 0) {
					sqlPosition = new SqlPosition();
					sqlPosition.startLine = lineNo;
					sqlPosition.startColumn = 0;
					// This works out to getYychar() - line.length() - 1, which is the reader's
					// position moved back over the line and one more character. For example, with
					// yychar 17 and a 6-character line, startOffset is 10.
					sqlPosition.startOffset = offset + (rd.getYychar() - offset -  line.length() - 1);
				}
				else
					sql.append(StringUtil.LINE_SEPARATOR);
				sql.append(line);
				lineNo++;
				column = rd.getYycolumn();
				offset = rd.getYychar();
			}
		}
		// Adds a final statement that has no separator line after it.
		if (sql.length() > 0)
			sqlStatementFound(sql.toString(), lineNo, column, offset);
	}
	
	private void sqlStatementFound(String sql, int line, int column, int offset) {
		// Two separator lines in a row send an empty string here.
		if(StringUtil.isEmpty(sql))
			return;
		
		sqlCount++;
		// The line, offset and column passed in point one past the statement's last line, so each
		// end value is that number minus one.
		sqlPosition.endLine = line - 1;
		sqlPosition.endOffset = offset - 1;
		sqlPosition.endColumn = column - 1;
		SqlPosition newSqlPosition = sqlPosition.clone();
		if(sqlLexerListener != null)
			sqlLexerListener.sqlStatementFound(sql, newSqlPosition);
		else
		{
			sqlPositions.add(newSqlPosition);
			vSqls.add(sql);
		}
	}


}
