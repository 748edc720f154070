package com.norrolix.common.sql.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a text line by line for SpecialSpliter. Only '\n' ends a line (a '\r' before it stays in
 * the line), so the counted offsets match the text exactly; the end of the text ends its last
 * line like a line break.
 */
public class SplitReader implements Closeable {
	private final Reader in;
	/** characters consumed, line breaks included */
	private int yychar;
	/** length of the last line read */
	private int yycolumn;

	public SplitReader(Reader in) {
		// Wraps only readers that are not already buffered, since reading goes one character at a
		// time.
		this.in = in instanceof BufferedReader ? in : new BufferedReader(in);
	}

	/** The next line without its line break, or null at the end. */
	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			line.append((char) c);
		}
		// A last line without '\n' is still returned; null comes only when nothing was read, so a
		// text ending in '\n' gives no extra empty line.
		if (c < 0 && line.length() == 0) {
			return null;
		}
		// The +1 counts a line break even for a last line without one: "ab\ncd" gives 3, then 6.
		yychar += line.length() + 1;
		yycolumn = line.length();
		return line.toString();
	}

	public int getYychar() {
		return yychar;
	}

	public int getYycolumn() {
		return yycolumn;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
