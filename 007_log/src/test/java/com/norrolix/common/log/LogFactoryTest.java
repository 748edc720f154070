/*
 * Checks that LogFactory logs through log4j when norrolix.log.file names a log4j configuration and
 * through java.util.logging when it is unset. Each case loads LogFactory in a fresh class loader
 * and calls it by reflection. The log4j case writes "%c %m" lines to a temporary file; the JDK
 * case collects records with a handler on the named logger.
 */
package com.norrolix.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFactoryTest {

	@Test
	void log4jConfigSelectsLog4jOtherwiseJdkLogging(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("out.log");
		Path conf = dir.resolve("log4j.properties");
		// The pattern "%c %m%n" writes logger name then message; backslashes become slashes
		// because a properties file treats backslash as an escape.
		Files.writeString(conf, "log4j.rootLogger=INFO, f\nlog4j.appender.f=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.f.File=" + out.toString().replace('\\', '/') + "\n"
				+ "log4j.appender.f.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.f.layout.ConversionPattern=%c %m%n\n");
		try {
			info(conf.toString(), "i4.log4j", "through log4j");
			assertEquals("i4.log4j through log4j", Files.readString(out).trim());

			List<String> records = new ArrayList<String>();
			// java.util.logging belongs to the platform, so a handler added here also sees records
			// logged through the separately loaded LogFactory.
			Logger.getLogger("i4.jdk").addHandler(new Handler() {
				public void publish(LogRecord record) {
					records.add(record.getLevel() + " " + record.getMessage());
				}
				public void flush() {
				}
				public void close() {
				}
			});
			info(null, "i4.jdk", "through jdk");
			assertEquals("[INFO through jdk]", records.toString());
		} finally {
			// Both properties are cleared so later tests in the same JVM start without them.
			System.clearProperty("norrolix.log.file");
			System.clearProperty("log4j.configuration");
		}
	}

	/**
	 * LogFactory picks its backend once, when loaded, so each case loads it afresh.
	 */
	static void info(String logFile, String name, String message) throws Exception {
		if (logFile == null) {
			System.clearProperty("norrolix.log.file");
		} else {
			System.setProperty("norrolix.log.file", logFile);
		}
		URL[] urls = { LogFactory.class.getProtectionDomain().getCodeSource().getLocation(),
				org.apache.log4j.Logger.class.getProtectionDomain().getCodeSource().getLocation() };
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// With a null parent the loader sees only these two locations plus platform classes, so
		// LogFactory and log4j are loaded afresh; calls go through reflection because these
		// classes differ from the test's own.
		try (URLClassLoader loader = new URLClassLoader(urls, null)) {
			// log4j loads its appenders through the context loader
			Thread.currentThread().setContextClassLoader(loader);
			Object log = loader.loadClass(LogFactory.class.getName()).getMethod("getLog", String.class).invoke(null, name);
			// Log is loaded from the same loader, so the method matches the interface the returned
			// object implements.
			loader.loadClass(Log.class.getName()).getMethod("info", Object.class).invoke(log, message);
		} finally {
			// Restores the test's context loader even when loading or logging fails.
			Thread.currentThread().setContextClassLoader(context);
		}
	}
}
