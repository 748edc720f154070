package com.norrolix.common.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits SQL text into LVal tokens: SPACE, COMMENT ("--" to the line end, or a closed block
 * comment), STRING ('...'), HEX_STR (X'...'), BIN_STR (B'...'), HEX_NUMERIC (0x..), NUMERIC,
 * DECIMAL (with '.' or exponent) and LITERAL (words, "quoted names" and single other
 * characters). Each value is the token's text as written. An unclosed quote or comment throws
 * an IOException, leaving the rest of the text in ltstr and its offset in start.
 */
public class Lexer {
	/**
	 * The text of the last token scanned.
	 */
	public String ltstr = "";

	/**
	 * The offset of the last token scanned.
	 */
	public int start = 0;

	private Reader reader;

	private String text;

	private boolean withSpaceAndComment;

	private int offset = 0;

	private int line = 0;

	private int column = 0;

	/**
	 * @param withSpaceAndComment
	 *            false leaves SPACE and COMMENT tokens out
	 */
	public Lexer(Reader reader, boolean withSpaceAndComment) {
		this.reader = reader;
		this.withSpaceAndComment = withSpaceAndComment;
	}

	/**
	 * The next token, or null at the end of the text.
	 */
	public LVal yylex() throws IOException {
		// The whole reader is read on the first call. Offsets, lines and columns all refer to this
		// one string.
		if (text == null) {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
			text = sb.toString();
		}
		while (offset < text.length()) {
			// The position is taken before scan moves offset, so it is the token's start. line and
			// column then advance over the token text.
			LVal.Position position = yyposition(offset);
			LVal.Type type = scan();
			if (type == null) {
				throw new IOException("Unclosed quote or comment at " + start);
			}
			// Only '\n' starts a new line. A lone '\r' counts as one more column.
			for (int i = 0; i < ltstr.length(); i++) {
				if (ltstr.charAt(i) == '\n') {
					line++;
					column = 0;
				} else {
					column++;
				}
			}
			// Skipped SPACE and COMMENT tokens still advance line and column, because the loop
			// goes on.
			if (withSpaceAndComment || (type != LVal.Type.SPACE && type != LVal.Type.COMMENT)) {
				return new LVal(ltstr, type, position);
			}
		}
		return null;
	}

	public LVal.Position yyposition(int start) {
		return new LVal.Position(start, line, column, start);
	}

	public void yyclose() throws IOException {
		reader.close();
	}

	/**
	 * Scans the token at offset into ltstr and start and moves past it; null when it is an
	 * unclosed quote or comment, which then takes the rest of the text.
	 */
	private LVal.Type scan() {
		String s = text;
		int n = s.length();
		int from = offset;
		char c = s.charAt(from);
		// 0 past the end matches none of the characters tested below.
		char next = from + 1 < n ? s.charAt(from + 1) : 0;
		int end;
		LVal.Type type = LVal.Type.LITERAL;
		if (Character.isWhitespace(c)) {
			end = from + 1;
			while (end < n && Character.isWhitespace(s.charAt(end))) {
				end++;
			}
			type = LVal.Type.SPACE;
		} else if (c == '-' && next == '-') {
			// The line break is not part of a "--" comment; it starts the SPACE token that
			// follows.
			end = from;
			while (end < n && s.charAt(end) != '\n' && s.charAt(end) != '\r') {
				end++;
			}
			type = LVal.Type.COMMENT;
		} else if (c == '/' && next == '*') {
			int close = s.indexOf("*/", from + 2);
			end = close < 0 ? -1 : close + 2;
			type = LVal.Type.COMMENT;
		} else if (c == '\'' || c == '"') {
			end = quoteEnd(s, from + 1, c);
			// A double-quoted name is a LITERAL, quotes included.
			type = c == '\'' ? LVal.Type.STRING : LVal.Type.LITERAL;
		} else if ((c == 'x' || c == 'X' || c == 'b' || c == 'B') && next == '\'') {
			// Tested before word characters, so x'1F' is one HEX_STR and not the word x followed
			// by a string.
			end = quoteEnd(s, from + 2, '\'');
			type = c == 'x' || c == 'X' ? LVal.Type.HEX_STR : LVal.Type.BIN_STR;
		} else if (c == '0' && (next == 'x' || next == 'X') && from + 2 < n
				&& Character.digit(s.charAt(from + 2), 16) >= 0) {
			// Reached only when a hex digit follows "0x". "0x" alone lexes as NUMERIC "0", then
			// LITERAL "x".
			end = from + 2;
			while (end < n && Character.digit(s.charAt(end), 16) >= 0) {
				end++;
			}
			type = LVal.Type.HEX_NUMERIC;
		} else if (isDigitChar(c) || (c == '.' && isDigitChar(next))) {
			// Examples: ".5", "1." and "1e5" are DECIMAL; "12abc" is NUMERIC "12", then LITERAL
			// "abc".
			end = numberEnd(s, from);
			String number = s.substring(from, end);
			type = number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0
					? LVal.Type.DECIMAL : LVal.Type.NUMERIC;
		} else if (isWordChar(c)) {
			end = from + 1;
			while (end < n && isWordChar(s.charAt(end))) {
				end++;
			}
		} else {
			end = from + 1;
		}
		// An unclosed quote or comment takes the rest of the text. The null type makes yylex
		// throw, with start at its opening.
		if (end < 0) {
			end = n;
			type = null;
		}
		start = from;
		ltstr = s.substring(from, end);
		offset = end;
		return type;
	}

	/**
	 * The index after the closing quote, where a doubled quote is an escaped one; -1 when the
	 * quote is not closed.
	 */
	private static int quoteEnd(String s, int from, char quote) {
		int i = from;
		while (i < s.length()) {
			if (s.charAt(i) == quote) {
				// A doubled quote is kept inside the token: 'it''s' is one STRING.
				if (i + 1 < s.length() && s.charAt(i + 1) == quote) {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return -1;
	}

	/**
	 * The end of digits with an optional fraction and exponent.
	 */
	private static int numberEnd(String s, int from) {
		int n = s.length();
		int end = from;
		while (end < n && isDigitChar(s.charAt(end))) {
			end++;
		}
		if (end < n && s.charAt(end) == '.') {
			end++;
			while (end < n && isDigitChar(s.charAt(end))) {
				end++;
			}
		}
		if (end < n && (s.charAt(end) == 'e' || s.charAt(end) == 'E')) {
			int exp = end + 1;
			if (exp < n && (s.charAt(exp) == '+' || s.charAt(exp) == '-')) {
				exp++;
			}
			// The exponent counts only with a digit, so "1e" is NUMERIC "1", then LITERAL "e".
			if (exp < n && isDigitChar(s.charAt(exp))) {
				end = exp;
				while (end < n && isDigitChar(s.charAt(end))) {
					end++;
				}
			}
		}
		return end;
	}

	private static boolean isDigitChar(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
