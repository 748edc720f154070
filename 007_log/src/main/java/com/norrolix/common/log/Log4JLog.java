/*
 * Forwards each Log call to a log4j Logger looked up by the name given at construction. Each call
 * is mapped to a log4j Level, and the throwable is passed through, or null when none is given.
 * Only the name is serialized, because the Logger field is transient. A deserialized copy
 * therefore looks the Logger up again on first use.
 */
package com.norrolix.common.log;

import java.io.Serializable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class Log4JLog implements Log, Serializable {
	private static final long serialVersionUID = -1320741060230342661L;

	/**
	 * Null until getLogger first runs, and null again after deserialization, so read it only
	 * through getLogger.
	 */
	private transient Logger logger = null;

	private String name = null;

	public Log4JLog(String name) {
		this.name = name;
	}

	/**
	 * Trace is logged at DEBUG, which matches isTraceEnabled checking the debug level.
	 */
	public final void trace(Object message) {
		getLogger().log(Level.DEBUG, message, null);
	}

	public final void trace(Object message, Throwable t) {
		getLogger().log(Level.DEBUG, message, t);
	}

	public final void debug(Object message) {
		getLogger().log(Level.DEBUG, message, null);
	}

	public final void debug(Object message, Throwable t) {
		getLogger().log(Level.DEBUG, message, t);
	}

	public final void info(Object message) {
		getLogger().log(Level.INFO, message, null);
	}

	public final void info(Object message, Throwable t) {
		getLogger().log(Level.INFO, message, t);
	}

	public final void warn(Object message) {
		getLogger().log(Level.WARN, message, null);
	}

	public final void warn(Object message, Throwable t) {
		getLogger().log(Level.WARN, message, t);
	}

	public final void error(Object message) {
		getLogger().log(Level.ERROR, message, null);
	}

	public final void error(Object message, Throwable t) {
		getLogger().log(Level.ERROR, message, t);
	}

	public final void fatal(Object message) {
		getLogger().log(Level.FATAL, message, null);
	}

	public final void fatal(Object message, Throwable t) {
		getLogger().log(Level.FATAL, message, t);
	}

	/**
	 * Looks the Logger up by name on the first call and caches it. There is no synchronization,
	 * but log4j returns the same Logger for a given name, so a race only repeats the lookup.
	 */
	public final Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(name);
		}
		return logger;
	}

	public final boolean isDebugEnabled() {
		return getLogger().isDebugEnabled();
	}

	public final boolean isErrorEnabled() {
		return getLogger().isEnabledFor(Level.ERROR);

	}

	public final boolean isFatalEnabled() {
		return getLogger().isEnabledFor(Level.FATAL);
	}

	public final boolean isInfoEnabled() {
		return getLogger().isInfoEnabled();
	}

	public final boolean isTraceEnabled() {
		return getLogger().isDebugEnabled();
	}

	public final boolean isWarnEnabled() {
		return getLogger().isEnabledFor(Level.WARN);
	}
}
