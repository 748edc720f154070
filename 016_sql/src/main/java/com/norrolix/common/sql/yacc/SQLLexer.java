package com.norrolix.common.sql.yacc;

import com.norrolix.common.sql.util.BaseSpliter;
import com.norrolix.common.util.MiscUtil;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a script into statements. A ';' outside strings, names and comments ends a statement
 * (and is left out of it); a line holding only '/' ends any statement. A PL/SQL block (starting
 * with BEGIN or DECLARE, or CREATE of a procedure, function, trigger, package, class or type body) is
 * ended only by the ';' after the END that closes its last BEGIN, CASE or (package, class, type
 * body) AS/IS, and keeps that ';'. Statements are trimmed; comments before a statement and
 * statements holding only comments are dropped. An unterminated string, name or comment, or a
 * block still open at the end, is an IOException.
 */
public class SQLLexer extends BaseSpliter {

	public interface SQLLexerListener {
		void sqlStatementFound(String sql, SqlPosition position);

		void parseError(Exception e);

		void parseEnd();
	}

	/**
	 * PACKAGE and CLASS, like TYPE BODY, open with AS/IS; PROCEDURE, FUNCTION and TRIGGER do not.
	 */
	private static final List<String> BLOCK_OBJECTS = Arrays.asList("PROCEDURE", "FUNCTION", "TRIGGER", "PACKAGE", "CLASS");
	private static final List<String> CREATE_OPTIONS = Arrays.asList("OR", "REPLACE", "EDITIONABLE", "NONEDITIONABLE");
	/**
	 * After END these words close a loop or IF rather than a block, so depth is raised back to
	 * undo the END's decrement.
	 */
	private static final List<String> END_OF_LOOP_OR_IF = Arrays.asList("IF", "LOOP", "WHILE", "REPEAT", "FOR");

	private final Yylex lex = new Yylex();
	private boolean debug;
	private String text;
	/** line counting: characters before 'at' are counted */
	private int at, line, lineStart;

	public void setDebug(boolean debug) {
		this.debug = debug;
		lex.setDebug(debug);
	}

	@Override
	public void parse(Reader rd) throws IOException {
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			// The whole text is read first, as offsets and the check on a "/" line look at the
			// text around each token.
			for (int n; (n = rd.read(buf)) > 0;) sb.append(buf, 0, n);
			split(sb.toString());
		} catch (IOException e) {
			if (sqlLexerListener != null)
				sqlLexerListener.parseError(e);
			// The listener hears of the error and it is still rethrown; parseEnd is always called
			// and the reader always closed.
			throw e;
		} finally {
			MiscUtil.close(rd);
			if (sqlLexerListener != null)
				sqlLexerListener.parseEnd();
		}
	}

	private void split(String text) throws IOException {
		this.text = text;
		at = line = lineStart = 0;
		lex.reset(text);
		// stmtStart -1 means no statement is open.
		int stmtStart = -1, stmtEnd = -1, depth = 0, words = 0;
		boolean block = false, header = false, asOpens = false, opened = false, lineBegin = true;
		String prev = null;
		for (int t; (t = lex.next()) != Yylex.EOF;) {
			String s = lex.yytext();
			if (t == Yylex.SPACE) {
				// A blank holding a line break means the next token starts a line.
				lineBegin |= s.indexOf('\n') >= 0;
				continue;
			}
			// A "/" alone on its line ends the open statement, even an unbalanced block, and is
			// not part of it.
			if (t == Yylex.SYMBOL && s.equals("/") && lineBegin && restOfLineBlank(lex.pos)) {
				found(stmtStart, stmtEnd);
				stmtStart = -1;
				continue;
			}
			lineBegin = false;
			// Comments and stray ';' are skipped while no statement is open, so neither starts
			// one.
			if (t == Yylex.COMMENT && stmtStart < 0) continue;
			if (t == Yylex.SYMBOL && s.equals(";") && stmtStart < 0) continue;
			if (stmtStart < 0) {
				stmtStart = lex.start;
				depth = words = 0;
				block = header = asOpens = opened = false;
				prev = null;
			}
			if (t == Yylex.COMMENT) continue;
			if (t == Yylex.SYMBOL && s.equals(";")) {
				// Inside a block the ';' is kept; elsewhere stmtEnd stays before it.
				if (block) stmtEnd = lex.pos;
				// A block ends only after something opened and depth is back to zero: in "BEGIN
				// NULL; END;" the first ';' leaves depth 1, the second ends it.
				if (!block || (opened && depth <= 0)) {
					found(stmtStart, stmtEnd);
					stmtStart = -1;
				}
				prev = null;
				continue;
			}
			// stmtEnd follows the last non-comment token, so trailing comments are left out.
			stmtEnd = lex.pos;
			if (t != Yylex.WORD) {
				prev = null;
				continue;
			}
			String w = s.toUpperCase();
			if (++words == 1) {
				block = w.equals("BEGIN") || w.equals("DECLARE");
				header = w.equals("CREATE");
			} else if (header && (BLOCK_OBJECTS.contains(w) || (w.equals("BODY") && "TYPE".equals(prev)))) {
				block = true;
				header = false;
				asOpens = !w.equals("PROCEDURE") && !w.equals("FUNCTION") && !w.equals("TRIGGER");
			} else if (header && !CREATE_OPTIONS.contains(w) && !w.equals("TYPE")) {
				header = false;
			}
			if (block) {
				// CASE right after END closes a CASE instead of opening one.
				if (w.equals("BEGIN") || (w.equals("CASE") && !"END".equals(prev)) || (asOpens && (w.equals("AS") || w.equals("IS")))) {
					depth++;
					opened = true;
					// Only the first AS/IS opens a level; later ones in the body do not.
					asOpens &= !(w.equals("AS") || w.equals("IS"));
				} else if (w.equals("END")) {
					depth--;
				} else if ("END".equals(prev) && END_OF_LOOP_OR_IF.contains(w)) {
					depth++;
				}
			}
			prev = w;
		}
		// An open block at the end is an error; otherwise a last statement without ';' is still
		// reported.
		if (stmtStart >= 0 && block && depth > 0) {
			throw new IOException("Unbalanced block: BEGIN without END at offset " + stmtStart);
		}
		found(stmtStart, stmtEnd);
	}

	private boolean restOfLineBlank(int from) {
		for (int i = from; i < text.length() && text.charAt(i) != '\n'; i++) {
			if (!Character.isWhitespace(text.charAt(i))) return false;
		}
		return true;
	}

	/** Reports text[start, end); end is also the statement's endOffset. */
	private void found(int start, int end) {
		if (start < 0) return;
		SqlPosition position = new SqlPosition();
		position.startOffset = start;
		position.endOffset = end;
		// moveTo only counts forward, so statements must be reported in text order.
		moveTo(start);
		position.startLine = line;
		position.startColumn = start - lineStart;
		// end - 1 is the last character, so the end line and column point at it.
		moveTo(end - 1);
		position.endLine = line;
		position.endColumn = end - 1 - lineStart;
		String sql = text.substring(start, end);
		if (debug) System.out.println(position + "\n" + sql);
		sqlCount++;
		if (sqlLexerListener != null) {
			sqlLexerListener.sqlStatementFound(sql, position);
		} else {
			vSqls.add(sql);
			sqlPositions.add(position);
		}
	}

	private void moveTo(int offset) {
		for (; at < offset; at++) {
			if (text.charAt(at) == '\n') {
				line++;
				lineStart = at + 1;
			}
		}
	}
}
