package com.norrolix.common.cutil;

import com.norrolix.common.util.StringUtil;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers of the cutil package; the ones StringUtil also has hand on to it.
 */
public class CStringUtil {

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtil.isNotEmpty(str);
	}

	public static String trimToEmpty(String str) {
		return StringUtil.trimToEmpty(str);
	}

	public static String[] trimToEmpty(String[] strs) {
		return StringUtil.trimToEmpty(strs);
	}

	public static boolean equals(String str1, String str2) {
		return StringUtil.equals(str1, str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return StringUtil.equalsIgnoreCase(str1, str2);
	}

	/**
	 * false when either argument is null.
	 */
	public static boolean endWithIgnoreCase(String str, String suffix) {
		// A suffix longer than str gives a negative offset, which regionMatches answers with
		// false; an empty suffix always matches.
		return str != null && suffix != null
				&& str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
	}

	/**
	 * true for non-empty text made only of the letters A-Z and the digits 0-9.
	 */
	public static boolean containOnlyUpperCaseAndDigit(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII letters and digits pass; a lowercase letter or a non-Latin capital gives
			// false.
			if (!(c >= 'A' && c <= 'Z') && !(c >= '0' && c <= '9')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * true when every character is a digit, so "" (nothing left to read) is true; null is false.
	 */
	public static boolean isDigit(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, not only 0-9.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String join(String[] strs, String separator) {
		return StringUtil.join(strs, separator);
	}

	/**
	 * Array text in the "[a, b, c]" form that Config.splitValue reads back; null gives "null".
	 */
	public static String toString(Object[] objs) {
		return Arrays.toString(objs);
	}

	/**
	 * Matches name against a wildcard pattern, ignoring case: '*' stands for any text, '?' for one
	 * character. false when either is null.
	 */
	public static boolean match(String name, String pattern) {
		if (name == null || pattern == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Each plain character is quoted, so a '.', '(' or backslash in the pattern
				// matches only itself.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// DOTALL lets the wildcards match line breaks, and matches() needs the whole name: "*.TXT"
		// matches "a.txt" but not "a.txt.bak".
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	public static String format(String format, Object... args) {
		return StringUtil.format(format, args);
	}
}
