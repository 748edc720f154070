package com.norrolix.common.log;

import java.io.File;

public abstract class LogFactory {
	
	private static LogFactory factory;

	static {
		String logConfigFile = System.getProperty("norrolix.log.file");
		if (logConfigFile != null) {
			// a log4j config file selects log4j, if log4j is on the classpath
			if (logConfigFile.indexOf("log4j") != -1) {
				try {
					// loadClass does not initialize the class, so log4j has not yet read
					// log4j.configuration, which is set below.
					LogFactory.class.getClassLoader().loadClass("org.apache.log4j.Logger");
					// log4j.configuration is read as a URL, so a plain path becomes a file: URI.
					if (!logConfigFile.startsWith("file:")) {
                      File file = new File(logConfigFile);
                      logConfigFile = file.toURI().toString();
					}
					System.setProperty("log4j.configuration", logConfigFile);
					factory = new Log4jLogFactory();
				} catch (ClassNotFoundException e) {
					// log4j not available, fall back to JDK logging
				}
			}
		}
		// Reached when no file is given, the path lacks "log4j", or log4j is missing, so factory
		// is never null afterwards.
		if (factory == null) {
			if (logConfigFile != null) {
				File file = new File(logConfigFile);
				// Resolved against the working directory now, while the factory is set up.
				if (!file.isAbsolute()) {
                  logConfigFile = file.getAbsolutePath();
				}
				System.setProperty("java.util.logging.config.file", logConfigFile);
			}
			factory = new JdkLogFactory();
		}
	}

	public static Log getLog(Class<?> clazz) {
		return factory.getInstance(clazz);
	}

	public static Log getLog(String name) {
		return factory.getInstance(name);
	}

	/**
	 * <p>
	 * Release any internal references to previously created {@link Log}
	 * instances returned by this factory.
	 * </p>
	 */
	public static void releaseAll() {
		factory.release();
	}

	public abstract Log getInstance(Class<?> clazz) throws LogConfigurationException;

	public abstract Log getInstance(String name) throws LogConfigurationException;

	public abstract void release();
}
