/*
 * Wraps a StringBuilder so text can be appended with a line separator that is fixed per instance,
 * set at construction and changeable later. Every append returns the builder for chaining, and
 * toString returns the accumulated text.
 */
package com.norrolix.common.util;

/**
 * 按行拼接字符串，换行符默认取系统换行符
 */
public class LineBuilder {
	public static final String LINE_WIN_SEPARATOR = "\r\n";
	public static final String LINE_LINUX_SEPARATOR = "\n";

	private StringBuilder sb;
	private String lineSeparator;

	public LineBuilder() {
		this(-1, null);
	}

	public LineBuilder(int capacity) {
		this(capacity, null);
	}

	public LineBuilder(String lineSeparator) {
		this(-1, lineSeparator);
	}

	/**
	 * A negative capacity falls back to StringBuilder's default size, and a null separator falls
	 * back to SystemUtil.LINE_SEPARATOR; the shorter constructors pass -1 or null to select these
	 * defaults.
	 */
	public LineBuilder(int capacity, String lineSeparator) {
		if (capacity < 0) {
			sb = new StringBuilder();
		} else {
			sb = new StringBuilder(capacity);
		}

		if (lineSeparator == null) {
			this.lineSeparator = SystemUtil.LINE_SEPARATOR;
		} else {
			this.lineSeparator = lineSeparator;
		}
	}

	/**
	 * Only appendLine calls made after this use the new separator; text already appended keeps the
	 * old one.
	 */
	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public LineBuilder append(String str) {
		sb.append(str);
		return this;
	}

	public LineBuilder append(char c) {
		sb.append(c);
		return this;
	}

	public LineBuilder append(int i) {
		sb.append(i);
		return this;
	}

	public LineBuilder append(long i) {
		sb.append(i);
		return this;
	}

	public LineBuilder appendLine() {
		sb.append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(String str) {
		sb.append(str).append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(char c) {
		sb.append(c).append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(int i) {
		sb.append(i).append(lineSeparator);
		return this;
	}

	public LineBuilder appendLine(long i) {
		sb.append(i).append(lineSeparator);
		return this;
	}

	public int length() {
		return sb.length();
	}

	public void setLength(int newLength) {
		sb.setLength(newLength);
	}

	/**
	 * Removes a single char only, so after appendLine with "\r\n" it drops the "\n" and leaves the
	 * "\r"; on an empty builder it does nothing.
	 */
	public void deleteLastChar() {
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
