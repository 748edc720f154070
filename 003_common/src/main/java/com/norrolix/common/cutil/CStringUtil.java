package com.norrolix.common.cutil;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers of the cutil package.
 */
public class CStringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null gives "", anything else is trimmed.
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * Trims every element into a new array; null gives an empty array.
	 */
	public static String[] trimToEmpty(String[] strs) {
		if (strs == null) {
			return new String[0];
		}
		String[] result = new String[strs.length];
		for (int i = 0; i < strs.length; i++) {
			result[i] = trimToEmpty(strs[i]);
		}
		return result;
	}

	/**
	 * Two nulls are equal.
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * false when either argument is null.
	 */
	public static boolean endWithIgnoreCase(String str, String suffix) {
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
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Joins with the separator; null gives "".
	 */
	public static String join(String[] strs, String separator) {
		return strs == null ? "" : String.join(separator, strs);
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
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	/**
	 * String.format with the given arguments.
	 */
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
