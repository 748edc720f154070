package com.norrolix.common.util;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Guesses a text file's encoding (FileUtil.getFileEncode): a byte-order mark decides, else text
 * that decodes as UTF-8 is UTF-8, else it is taken as GBK.
 */
public class EncodingDetector {

	public static final String[] javaname = { "UTF-8", "UTF-16LE", "UTF-16BE", "GBK" };

	/** The index into javaname of the file's encoding; 0 (UTF-8) when it cannot be read. */
	public int detectEncoding(File file) {
		try {
			byte[] b = Files.readAllBytes(file.toPath());
			if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
				return 1;
			}
			if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
				return 2;
			}
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
			return 0;
		} catch (CharacterCodingException e) {
			return 3;
		} catch (Exception e) {
			return 0;
		}
	}
}
