package com.norrolix.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the text encoding of a file from its first 64 KiB: a UTF-16 byte order mark, else text
 * that decodes as UTF-8, else text that decodes as GB18030, else the platform default.
 * detectEncoding returns an index into javaname.
 */
public class EncodingDetector {

	public static final String[] javaname = { "UTF-8", "UTF-16LE", "UTF-16BE", "GB18030",
			Charset.defaultCharset().name() };

	public int detectEncoding(File file) {
		byte[] buf = new byte[0x10000];
		int len = 0;
		try (InputStream in = new FileInputStream(file)) {
			// read may return fewer bytes than asked, so this loops until the 64 KiB buffer is
			// full or the stream ends (-1).
			for (int n; len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0;) {
				len += n;
			}
		} catch (Exception e) {
			// A file that cannot be read gets the last index, the platform default.
			return javaname.length - 1;
		}
		// FF FE marks UTF-16LE.
		if (len >= 2 && (buf[0] & 0xff) == 0xff && (buf[1] & 0xff) == 0xfe) {
			return 1;
		}
		// FE FF marks UTF-16BE.
		if (len >= 2 && (buf[0] & 0xff) == 0xfe && (buf[1] & 0xff) == 0xff) {
			return 2;
		}
		// UTF-8 is tried before GB18030, so pure ASCII and an empty file give 0. len chars always
		// hold the decoded sample.
		for (int i : new int[] { 0, 3 }) {
			// A multi-byte character cut at the end of the sample is no error (endOfInput false).
			if (!Charset.forName(javaname[i]).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(buf, 0, len), CharBuffer.allocate(len), false).isError()) {
				return i;
			}
		}
		return javaname.length - 1;
	}
}
