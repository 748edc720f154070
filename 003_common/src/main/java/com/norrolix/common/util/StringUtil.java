package com.norrolix.common.util;

import com.norrolix.common.util.model.MatchResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

	public static final String LINE_SEPARATOR = System.lineSeparator();

	/** Key of the reversible text encryption (AES-128). */
	private static final byte[] ENCRYPT_KEY = "N0rr0l1x#Str$Key".getBytes(StandardCharsets.UTF_8);

	private static final Pattern IPV4 = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/** Characters an IPv6 literal may hold; checked first so that InetAddress never does a name lookup. */
	private static final Pattern IPV6_CHARS = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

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
	 * null stays null.
	 */
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * Removes trailing whitespace and control characters only; null stays null.
	 */
	public static String rightTrim(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		// Uses the same <= ' ' test as String.trim, so tabs, newlines and other control characters
		// go too.
		while (end > 0 && str.charAt(end - 1) <= ' ') {
			end--;
		}
		return str.substring(0, end);
	}

	/**
	 * null gives "".
	 */
	public static String lowerCase(String str) {
		return str == null ? "" : str.toLowerCase();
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
	 * null sorts before any text.
	 */
	public static int compareToIgnoreCase(String str1, String str2) {
		if (str1 == null || str2 == null) {
			// Two nulls compare equal; a single null is smaller.
			return str1 == str2 ? 0 : (str1 == null ? -1 : 1);
		}
		return str1.compareToIgnoreCase(str2);
	}

	/**
	 * false when either argument is null.
	 */
	public static boolean startsWith(String str, String prefix) {
		return str != null && prefix != null && str.startsWith(prefix);
	}

	/**
	 * false when either argument is null.
	 */
	public static boolean startWithIgnoreCase(String str, String prefix) {
		// regionMatches returns false when prefix is longer than str, so no length check is
		// needed.
		return str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/**
	 * The text from beginIndex on; null stays null and an index past the end gives "".
	 */
	public static String substring(String str, int beginIndex) {
		if (str == null) {
			return null;
		}
		// Clamped to 0..length, so a negative index gives the whole text instead of throwing.
		return str.substring(Math.min(Math.max(beginIndex, 0), str.length()));
	}

	/**
	 * true when Integer.parseInt accepts the text.
	 */
	public static boolean isInteger(String str) {
		try {
			// parseInt(null) throws NumberFormatException, so null gives false here.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * true when Long.parseLong accepts the text.
	 */
	public static boolean isLong(String str) {
		try {
			Long.parseLong(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * true when Double.parseDouble accepts the text.
	 */
	public static boolean isDouble(String str) {
		// Double.parseDouble throws NullPointerException on null, not NumberFormatException. It
		// accepts "NaN", "1e5" and "1d".
		if (str == null) {
			return false;
		}
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * true for non-empty text made only of the digits 0-9.
	 */
	public static boolean isDigit(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits count. Full-width and other Unicode digits are refused.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same as isDigit: the text (for example typed into a number field) holds only the digits 0-9.
	 */
	public static boolean isNumerical(String str) {
		return isDigit(str);
	}

	/**
	 * An IPv4 dotted quad or an IPv6 literal (brackets allowed).
	 */
	public static boolean isValidIP(String ip) {
		if (isEmpty(ip)) {
			return false;
		}
		if (IPV4.matcher(ip).matches()) {
			return true;
		}
		String addr = unbracket(ip);
		return IPV6_CHARS.matcher(addr).matches() && toInetAddress(addr) != null;
	}

	/**
	 * Joins with ",", for example to build an SQL IN list. null gives "".
	 */
	public static String join(Object[] objs) {
		return join(objs, ",");
	}

	/**
	 * Joins the elements' String.valueOf with the separator. null gives "".
	 */
	public static String join(Object[] objs, String separator) {
		if (objs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// A null element appends "null".
			sb.append(objs[i]);
		}
		return sb.toString();
	}

	/**
	 * Splits on the literal separator; repeated separators count as one and empty parts are
	 * dropped, so "NEEDED   libx.so" split on " " gives two parts. null gives an empty array.
	 */
	public static String[] splitString(String str, String separator) {
		if (isEmpty(str)) {
			return new String[0];
		}
		if (isEmpty(separator)) {
			return new String[] { str };
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int idx;
		while ((idx = str.indexOf(separator, start)) >= 0) {
			// The empty piece between adjacent separators is skipped: "a,,b" split on "," gives
			// [a, b].
			if (idx > start) {
				parts.add(str.substring(start, idx));
			}
			start = idx + separator.length();
		}
		if (start < str.length()) {
			parts.add(str.substring(start));
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * String.format with the given arguments.
	 */
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * Upper-case hex text without prefix; null stays null.
	 */
	public static String bytesToHexString(byte[] bytes) {
		return bytesToHexString(bytes, false);
	}

	/**
	 * Upper-case hex text, with a leading "0x" when withPrefix is true; null stays null.
	 */
	public static String bytesToHexString(byte[] bytes, boolean withPrefix) {
		if (bytes == null) {
			return null;
		}
		String hex = HexFormat.of().withUpperCase().formatHex(bytes);
		return withPrefix ? "0x" + hex : hex;
	}

	/**
	 * Deterministic reversible encryption: AES of the UTF-8 text, as lower-case hex (32 hex
	 * characters for up to 15 bytes of text). null stays null.
	 */
	public static String encrypt(String str) {
		if (str == null) {
			return null;
		}
		// Fixed key, mode and padding, so equal text always gives equal output. The output is the
		// byte length rounded up to the next multiple of 16, adding a full block when it is
		// already a multiple: 15 bytes give 32 hex characters, 16 bytes give 64.
		byte[] bytes = crypt(Cipher.ENCRYPT_MODE, str.getBytes(StandardCharsets.UTF_8));
		return HexFormat.of().formatHex(bytes);
	}

	/**
	 * Reverses encrypt; hex digits of either case are accepted. null stays null. Text that was not
	 * made by encrypt throws IllegalArgumentException.
	 */
	public static String decrypt(String str) {
		if (str == null) {
			return null;
		}
		// parseHex throws IllegalArgumentException on odd length or non-hex characters. Bad length
		// or padding comes out of crypt as IllegalArgumentException too.
		byte[] bytes = crypt(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(str.trim()));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] input) {
		try {
			// Mode and padding are named explicitly, so encrypt and decrypt agree whatever the
			// provider default is.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES accepts only 16, 24 or 32 key bytes. Any change to the key leaves earlier
			// encrypted text undecryptable.
			cipher.init(mode, new SecretKeySpec(ENCRYPT_KEY, "AES"));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
					+ " text: " + e.getMessage(), e);
		}
	}

	/**
	 * The stack trace as printed by printStackTrace; null gives "".
	 */
	public static String stackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Decodes %XX escapes (UTF-8) of a path taken from a URL, for example "%20" or escaped Chinese
	 * characters; '+' is kept. Text with a malformed escape is returned as is.
	 */
	public static String toChineseString(String path) {
		if (path == null) {
			return null;
		}
		try {
			// URLDecoder turns '+' into a space; escaping it as %2B first keeps a literal '+' in
			// the path.
			return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// Thrown for a malformed escape such as a lone '%' or "%zz".
			return path;
		}
	}

	/**
	 * Removes a trailing '/' or '\'; with all set, every trailing separator is removed.
	 */
	public static String removeEndSeparatorOfPath(String path, boolean all) {
		if (path == null) {
			return null;
		}
		int end = path.length();
		while (end > 0 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\')) {
			end--;
			// With all false, only one separator goes: "a//" gives "a/".
			if (!all) {
				break;
			}
		}
		return path.substring(0, end);
	}

	/**
	 * Replaces every occurrence of var (for example "@user.home") with the value of the system
	 * property propertyName; an unset property leaves the text unchanged.
	 */
	public static String replaceVarForWorkspace(String str, String var, String propertyName) {
		String value = System.getProperty(propertyName);
		// An empty var is refused, because replacing "" would insert the value between every
		// character.
		if (str == null || isEmpty(var) || value == null) {
			return str;
		}
		return str.replace(var, value);
	}

	/**
	 * Brings an IPv6 address into bracketed, compressed form (RFC 5952), for example
	 * "0:0:0:0:0:0:0:1" gives "[::1]". A "%scope" suffix is kept inside the brackets. Text that is
	 * no IPv6 address is returned unchanged; null stays null.
	 */
	public static String formatIpv6(String ip) {
		if (ip == null) {
			return null;
		}
		// Trimmed and unbracketed first, so " ::1 " and "[::1]" give the same result.
		String addr = unbracket(ip.trim());
		String scope = "";
		int idx = addr.indexOf('%');
		if (idx >= 0) {
			// The scope is cut off before parsing and put back as written.
			scope = addr.substring(idx);
			addr = addr.substring(0, idx);
		}
		Inet6Address inet6 = toInet6Address(addr);
		if (inet6 != null) {
			return "[" + compressIpv6(inet6.getAddress()) + scope + "]";
		}
		if (IPV6_CHARS.matcher(addr).matches() && toInetAddress(addr) != null) {
			// an IPv4-mapped address, which InetAddress turns into IPv4
			return "[" + addr + scope + "]";
		}
		return ip;
	}

	/**
	 * formatIpv6 for each element; null gives an empty array.
	 */
	public static String[] formatIpv6s(String[] ips) {
		if (ips == null) {
			return new String[0];
		}
		String[] result = new String[ips.length];
		for (int i = 0; i < ips.length; i++) {
			result[i] = formatIpv6(ips[i]);
		}
		return result;
	}

	private static String unbracket(String ip) {
		if (ip.startsWith("[") && ip.endsWith("]")) {
			return ip.substring(1, ip.length() - 1);
		}
		return ip;
	}

	private static Inet6Address toInet6Address(String addr) {
		InetAddress inet = IPV6_CHARS.matcher(addr).matches() ? toInetAddress(addr) : null;
		return inet instanceof Inet6Address ? (Inet6Address) inet : null;
	}

	/** Only called for literal text, so no name lookup happens. */
	private static InetAddress toInetAddress(String literal) {
		try {
			return InetAddress.getByName(literal);
		} catch (Exception e) {
			return null;
		}
	}

	private static String compressIpv6(byte[] bytes) {
		int[] groups = new int[8];
		for (int i = 0; i < 8; i++) {
			// Each group is two bytes, big-endian. & 0xff stops bytes above 0x7f from being
			// sign-extended.
			groups[i] = ((bytes[2 * i] & 0xff) << 8) | (bytes[2 * i + 1] & 0xff);
		}
		// the longest run of at least two zero groups, the first one on a tie
		int zeroStart = -1;
		// Starts at 1, so a single zero group is never shortened to "::": 1:0:2:3:4:5:6:7 keeps
		// its 0.
		int zeroLen = 1;
		for (int i = 0; i < 8; i++) {
			int j = i;
			while (j < 8 && groups[j] == 0) {
				j++;
			}
			// Strictly greater keeps the first of equal runs: 1:0:0:2:0:0:3:4 gives 1::2:0:0:3:4.
			if (j - i > zeroLen) {
				zeroStart = i;
				zeroLen = j - i;
			}
			// Moves to the end of the run just scanned; the loop's i++ then steps past it.
			i = Math.max(i, j - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (i == zeroStart) {
				sb.append("::");
				// Skips the rest of the run. The group after "::" needs no extra ':' because the
				// check below sees the trailing one.
				i += zeroLen - 1;
				continue;
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') {
				sb.append(':');
			}
			// toHexString writes lower case and drops leading zeros, e.g. 0x00ab gives "ab".
			sb.append(Integer.toHexString(groups[i]));
		}
		return sb.toString();
	}

	/**
	 * Fuzzy match of filter in name, ignoring case: a plain "contains" hit gives one range,
	 * otherwise the filter's characters are matched in order at word starts (after ' ' or '_', or
	 * at a capital letter), one range per matched piece. Returns null when name does not match.
	 */
	public static MatchResult<String> matchFromHead(String name, String filter) {
		// A filter of only whitespace gives null.
		if (isEmpty(name) || isEmpty(filter) || filter.trim().isEmpty()) {
			return null;
		}
		return new MatchFilter<String>().match(name, filter);
	}

	/**
	 * Splits SQL text into tokens through Lexer. With withSpaceAndComment false, SPACE and COMMENT
	 * tokens are left out. An unclosed quote or comment makes the rest of the text one LITERAL.
	 * null gives an empty list.
	 */
	public static List<LVal> lex(String sql, boolean withSpaceAndComment) {
		List<LVal> list = new ArrayList<LVal>();
		if (sql == null) {
			return list;
		}
		Lexer lexer = new Lexer(new StringReader(sql), withSpaceAndComment);
		while (true) {
			LVal lval;
			try {
				lval = lexer.yylex();
			} catch (IOException e) {
				// An IOException from yylex ends lexing. The text still held by the lexer becomes
				// one last LITERAL token, which is how an unclosed quote or comment comes out.
				list.add(new LVal(lexer.ltstr, LVal.Type.LITERAL, lexer.yyposition(lexer.start)));
				break;
			}
			if (lval == null) {
				break;
			}
			list.add(lval);
		}
		return list;
	}

	/**
	 * The first token of the given type, or null.
	 */
	public static LVal lexFirst(String sql, LVal.Type type) {
		// Lexes with spaces and comments, so SPACE and COMMENT tokens can be looked for too.
		for (LVal lval : lex(sql, true)) {
			if (lval.type == type) {
				return lval;
			}
		}
		return null;
	}
}
