package com.norrolix.common.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/**
	 * Closes the stream, ignoring null and any IOException.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Only IOException is swallowed; runtime exceptions from close still propagate.
			closeable.close();
		} catch (IOException e) {
			// ignored on purpose
		}
	}
}
