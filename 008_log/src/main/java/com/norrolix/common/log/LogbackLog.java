/*
 * Adapts the Log interface to an SLF4J Logger. Each level method turns the message into text with
 * String.valueOf and hands it, with any Throwable, to the SLF4J method of the same level; a null
 * message is logged as the text "null". SLF4J has no fatal level, so both fatal methods and
 * isFatalEnabled go to the error level.
 */
package com.norrolix.common.log;

import org.slf4j.Logger;

/**
 * Passes each level to an SLF4J Logger (Logback); fatal is logged as error.
 */
class LogbackLog implements Log {
	private final Logger logger;

	public LogbackLog(Logger logger) {
		this.logger = logger;
	}

	public void trace(Object message) {
		logger.trace(String.valueOf(message));
	}

	public void trace(Object message, Throwable t) {
		logger.trace(String.valueOf(message), t);
	}

	public void debug(Object message) {
		logger.debug(String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		logger.debug(String.valueOf(message), t);
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void info(Object message, Throwable t) {
		logger.info(String.valueOf(message), t);
	}

	public void warn(Object message) {
		logger.warn(String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		logger.warn(String.valueOf(message), t);
	}

	public void error(Object message) {
		logger.error(String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.error(String.valueOf(message), t);
	}

	/**
	 * A fatal call therefore shows up as an ERROR event, and it is suppressed whenever error is
	 * switched off.
	 */
	public void fatal(Object message) {
		logger.error(String.valueOf(message));
	}

	public void fatal(Object message, Throwable t) {
		logger.error(String.valueOf(message), t);
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return logger.isErrorEnabled();
	}
}
