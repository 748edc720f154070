package com.norrolix.common.sql.yacc;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Lexer for object DDL text: splits it into tokens (words, quoted strings and names, comments,
 * blanks, symbols) and, in parse, finds the parts SQLUtil takes apart: the body after the
 * header's AS/IS, the text after the header's column list, and the clause words before the
 * first BEGIN (begin, when, for_each, referencing, partition_by, compress) with their text and
 * start offset. SQLLexer uses the same tokens to split scripts.
 */
public class Yylex {
	static final int EOF = 0, WORD = 1, STRING = 2, QUOTED = 3, COMMENT = 4, SPACE = 5, SYMBOL = 6;

	private boolean debug;
	private String text;
	/** the current token is text[start, pos) */
	int start, pos;
	private String body, columnBody;
	private final Map<String, String> sqlWordMap = new LinkedHashMap<>();
	private final Map<String, SqlPosition> sqlPositionMap = new LinkedHashMap<>();

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	void reset(String text) {
		this.text = text;
		start = pos = 0;
	}

	String yytext() {
		return text.substring(start, pos);
	}

	/**
	 * Reads the next token. A quote inside a string or quoted name is written twice. An
	 * unterminated string, quoted name or block comment is an IOException.
	 */
	int next() throws IOException {
		start = pos;
		int len = text.length();
		if (pos >= len) {
			return EOF;
		}
		char c = text.charAt(pos++);
		// n is 0 past the end, so the two-character checks need no bounds test.
		char n = pos < len ? text.charAt(pos) : 0;
		// Any other character is a one-character SYMBOL.
		int type = SYMBOL;
		if (Character.isWhitespace(c)) {
			while (pos < len && Character.isWhitespace(text.charAt(pos))) pos++;
			type = SPACE;
		} else if (c == '\'' || c == '"') {
			while (true) {
				int i = text.indexOf(c, pos);
				if (i < 0) {
					throw new IOException("Unterminated " + (c == '"' ? "quoted name" : "string") + " at offset " + start);
				}
				pos = i + 1;
				// A doubled quote is part of the token: 'it''s' is one string.
				if (pos < len && text.charAt(pos) == c) pos++;
				else break;
			}
			type = c == '"' ? QUOTED : STRING;
		} else if (c == '-' && n == '-') {
			int i = text.indexOf('\n', pos);
			// A line comment stops before its '\n', leaving the break to a SPACE token that
			// SQLLexer uses to find line starts.
			pos = i < 0 ? len : i;
			type = COMMENT;
		} else if (c == '/' && n == '*') {
			int i = text.indexOf("*/", pos + 1);
			if (i < 0) {
				throw new IOException("Unterminated comment at offset " + start);
			}
			pos = i + 2;
			type = COMMENT;
		} else if (isWordChar(c)) {
			while (pos < len && isWordChar(text.charAt(pos))) pos++;
			type = WORD;
		}
		if (debug) {
			System.out.println(type + "[" + yytext() + "]");
		}
		return type;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	public void parse(String sql) throws IOException {
		reset(sql);
		body = columnBody = null;
		sqlWordMap.clear();
		sqlPositionMap.clear();
		TreeSet<Integer> bounds = new TreeSet<>();
		int depth = 0, headerEnd = -1, prevStart = -1;
		String prev = null;
		boolean begun = false;
		int t;
		while ((t = next()) != EOF) {
			if (t == SYMBOL && text.charAt(start) == '(') depth++;
			// Each ')' that brings depth back to zero before AS/IS sets the column body, so the
			// last such ')' wins.
			if (t == SYMBOL && text.charAt(start) == ')' && --depth == 0 && headerEnd < 0) columnBody = text.substring(pos);
			if (t == SPACE || t == COMMENT) continue;
			// Only top-level words before the first BEGIN count; resetting prev means "for" and
			// "each" must be adjacent words.
			if (t != WORD || depth != 0 || begun) {
				prev = null;
				continue;
			}
			String w = yytext().toLowerCase();
			// The first top-level AS/IS ends the header.
			if (headerEnd < 0 && (w.equals("as") || w.equals("is"))) headerEnd = pos;
			String key = w.equals("begin") || w.equals("when") || w.equals("referencing") || w.equals("compress") ? w
					: w.equals("each") && "for".equals(prev) ? "for_each" : w.equals("by") && "partition".equals(prev) ? "partition_by" : null;
			// Two-word keys start at their first word: for_each starts at FOR.
			int keyStart = key != null && key.indexOf('_') > 0 ? prevStart : start;
			// Only the first occurrence of each key is kept.
			if (key != null && !sqlPositionMap.containsKey(key)) {
				SqlPosition position = new SqlPosition();
				position.startOffset = keyStart;
				sqlPositionMap.put(key, position);
			}
			// DECLARE bounds the clause before it without being a key itself.
			if (key != null || w.equals("declare")) bounds.add(keyStart);
			// Once BEGIN is seen, no later word is looked at.
			begun = w.equals("begin");
			prev = w;
			prevStart = start;
		}
		// Each clause runs up to the next clause word (or DECLARE), or to the end of the text.
		for (Map.Entry<String, SqlPosition> e : sqlPositionMap.entrySet()) {
			// In "when (x) begin", the when clause runs up to the offset of begin.
			Integer end = bounds.higher(e.getValue().startOffset);
			e.getValue().endOffset = end == null ? text.length() : end;
			sqlWordMap.put(e.getKey(), text.substring(e.getValue().startOffset, e.getValue().endOffset));
		}
		body = headerEnd < 0 ? null : text.substring(headerEnd).trim();
	}

	/** the text after the header's AS/IS, trimmed; null without one */
	public String getBody() {
		return body;
	}

	/** the text after the closing ')' of the header's column list; null without one */
	public String getColumnBody() {
		return columnBody;
	}

	public Map<String, String> getSqlWordMap() {
		return sqlWordMap;
	}

	public Map<String, SqlPosition> getSqlPositionMap() {
		return sqlPositionMap;
	}
}
