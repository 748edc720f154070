package com.norrolix.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class DigestUtil {

	/**
	 * Digest of the UTF-8 bytes of text with the given algorithm (e.g. "MD5"), as lower-case hex.
	 */
	public static String getDigest(String algorithm, String text) {
		try {
			// text must not be null.
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// %02x keeps the leading zero, so every byte gives two characters; for example,
				// MD5 gives 32.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name is a caller error, so it is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}
}
