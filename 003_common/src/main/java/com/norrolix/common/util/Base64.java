package com.norrolix.common.util;

/**
 * Base64 编解码, handed on to java.util.Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

	public static Base64 newInstance() {
		return new Base64();
	}

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public byte[] decode(String text) {
		// Text that is not plain Base64, line breaks included, throws IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(text);
	}
}
