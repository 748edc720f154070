package com.norrolix.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具. The ciphers are AES (JDK default mode and padding) keyed with the SHA-256 digest of
 * the key text, so both sides only have to share the key text.
 */
public class EncryptUtil {

	public static Cipher createEncryptCipher(String key) {
		return createCipher(Cipher.ENCRYPT_MODE, key);
	}

	public static Cipher createDecryptCipher(String key) {
		return createCipher(Cipher.DECRYPT_MODE, key);
	}

	private static Cipher createCipher(int mode, String key) {
		try {
			// SHA-256 always yields 32 bytes, so any key text, even a short one, gives a valid
			// 256-bit AES key.
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			// Plain "AES" leaves mode and padding to the provider default, so both sides must
			// build their ciphers through this method.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns a new array with every byte XOR-ed with key; applying it twice gives the input back.
	 */
	public static byte[] xor(byte[] bytes, byte key) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// XOR works on ints; the cast keeps the low byte.
			result[i] = (byte) (bytes[i] ^ key);
		}
		return result;
	}
}
