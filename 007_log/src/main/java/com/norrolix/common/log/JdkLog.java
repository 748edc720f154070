/*
 * Implements Log over java.util.logging. Every level method goes through one private log method
 * that checks isLoggable before turning the message into text with String.valueOf, so a null
 * message logs as "null". The Logger is looked up by name on first use and cached in a transient
 * field, so a deserialized instance looks it up again.
 */
package com.norrolix.common.log;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Passes each level to a java.util.logging Logger found by name: trace is FINEST, debug FINE,
 * warn WARNING, error and fatal SEVERE. Only the name is serialized.
 */
class JdkLog implements Log, Serializable {
	private static final long serialVersionUID = -4218533462707735871L;

	/**
	 * Null until getLogger first runs, and null again after deserialization since it is not
	 * serialized.
	 */
	private transient Logger logger = null;

	private String name = null;

	public JdkLog(String name) {
		this.name = name;
	}

	/**
	 * Checks the level before String.valueOf, so message.toString is not called for a disabled
	 * level; t may be null.
	 */
	private void log(Level level, Object message, Throwable t) {
		Logger logger = getLogger();
		if (logger.isLoggable(level)) {
			logger.log(level, String.valueOf(message), t);
		}
	}

	public final void trace(Object message) {
		log(Level.FINEST, message, null);
	}

	public final void trace(Object message, Throwable t) {
		log(Level.FINEST, message, t);
	}

	public final void debug(Object message) {
		log(Level.FINE, message, null);
	}

	public final void debug(Object message, Throwable t) {
		log(Level.FINE, message, t);
	}

	public final void info(Object message) {
		log(Level.INFO, message, null);
	}

	public final void info(Object message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public final void warn(Object message) {
		log(Level.WARNING, message, null);
	}

	public final void warn(Object message, Throwable t) {
		log(Level.WARNING, message, t);
	}

	public final void error(Object message) {
		log(Level.SEVERE, message, null);
	}

	public final void error(Object message, Throwable t) {
		log(Level.SEVERE, message, t);
	}

	public final void fatal(Object message) {
		log(Level.SEVERE, message, null);
	}

	public final void fatal(Object message, Throwable t) {
		log(Level.SEVERE, message, t);
	}

	/**
	 * Logger.getLogger returns the logger registered under this name, creating it if needed; the
	 * result is kept for later calls.
	 */
	public final Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(name);
		}
		return logger;
	}

	public final boolean isTraceEnabled() {
		return getLogger().isLoggable(Level.FINEST);
	}

	public final boolean isDebugEnabled() {
		return getLogger().isLoggable(Level.FINE);
	}

	public final boolean isInfoEnabled() {
		return getLogger().isLoggable(Level.INFO);
	}

	public final boolean isWarnEnabled() {
		return getLogger().isLoggable(Level.WARNING);
	}

	public final boolean isErrorEnabled() {
		return getLogger().isLoggable(Level.SEVERE);
	}

	/**
	 * fatal and error share SEVERE, so this always gives the same answer as isErrorEnabled.
	 */
	public final boolean isFatalEnabled() {
		return getLogger().isLoggable(Level.SEVERE);
	}
}
