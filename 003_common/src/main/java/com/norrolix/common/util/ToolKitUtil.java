/*
 * Command-line helper that prints, with no trailing newline, the trimmed value of a JVM system
 * property when called as "getSystemProperty <name>", and prints nothing for any other or missing
 * input.
 */
package com.norrolix.common.util;

public class ToolKitUtil {
	public static final String METHOD_GET_PROPERTY = "getSystemProperty";

	public static void main(String[] args) {
		if(args == null || args.length == 0) {
			return;
		}
		String method = StringUtil.trimToEmpty(args[0]);
		if(StringUtil.isEmpty(method)) {
			return;
		}
		String output = "";
		switch (method) {
		case METHOD_GET_PROPERTY:
			output = getSystemProperty(args);
			break;
		default:
			break;
		}
		System.out.print(output);
	}

	private static String getSystemProperty(String[] args) {
		if(args.length == 1) {
			return "";
		}
		String propName = StringUtil.trimToEmpty(args[1]);
		if(StringUtil.isEmpty(propName)) {
			return "";
		}
		try {
			// Any Throwable, such as a refused property read, gives empty output instead of an
			// error.
			return StringUtil.trimToEmpty(System.getProperty(propName));
		} catch (Throwable e) {
			return "";
		}
	}
}
