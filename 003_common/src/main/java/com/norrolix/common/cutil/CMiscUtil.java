package com.norrolix.common.cutil;

import java.util.Map;

import com.norrolix.common.util.ThrowableExecute;

public class CMiscUtil {

	/**
	 * Runs the code and swallows any failure: returns null on success, the caught Throwable
	 * otherwise.
	 */
	public static Throwable execute(ThrowableExecute executor) {
		try {
			executor.execute();
			return null;
		} catch (Throwable t) {
			// Errors are caught too, not only exceptions; the caller decides what to do with them.
			return t;
		}
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}
}
