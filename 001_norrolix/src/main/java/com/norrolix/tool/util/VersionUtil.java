package com.norrolix.tool.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The client's version as shown to the user, from version.properties beside this class (the
 * build writes the project version into it).
 */
public class VersionUtil {

	public static String getShowFullVersion() {
		Properties p = new Properties();
		// A missing file gives a null stream, and load then throws; the catch below turns that
		// into an empty version.
		try (InputStream in = VersionUtil.class.getResourceAsStream("version.properties")) {
			p.load(in);
		} catch (Exception e) {
			// no version file: the version stays empty
		}
		return p.getProperty("version", "");
	}
}
