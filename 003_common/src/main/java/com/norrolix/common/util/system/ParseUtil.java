package com.norrolix.common.util.system;

import java.util.regex.Pattern;

/**
 * Number parsing for the command and /proc parsers; the parsing itself is OSHI's.
 */
public class ParseUtil {

	/** A file name of digits only, as a pid or a file descriptor under /proc. */
	public static final Pattern DIGITS = Pattern.compile("\\d+");

	public static double parseDoubleOrDefault(String s, double defaultDouble) {
		// Returns the default instead of throwing when the text is not a number.
		return oshi.util.ParseUtil.parseDoubleOrDefault(s, defaultDouble);
	}

	public static long parseLongOrDefault(String s, long defaultLong) {
		return oshi.util.ParseUtil.parseLongOrDefault(s, defaultLong);
	}

	/** "1234 kB" (as in /proc/meminfo) to 1263616 bytes. */
	public static long parseDecimalMemorySizeToBinary(String size) {
		// The kB suffix counts as 1024 bytes: 1234 * 1024 = 1263616.
		return oshi.util.ParseUtil.parseDecimalMemorySizeToBinary(size);
	}
}
