/*
 * Declares the logging contract that JdkLog implements: for each level a message-only method and
 * one that also takes a Throwable, plus a check for whether that level is enabled.
 */
package com.norrolix.common.log;

/**
 * A logger with six levels, each taking a message and an optional Throwable.
 */
public interface Log {
	void trace(Object message);

	void trace(Object message, Throwable t);

	void debug(Object message);

	void debug(Object message, Throwable t);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);

	void fatal(Object message);

	void fatal(Object message, Throwable t);

	/**
	 * The checks let callers skip building a message that would not be logged.
	 */
	boolean isTraceEnabled();

	boolean isDebugEnabled();

	boolean isInfoEnabled();

	boolean isWarnEnabled();

	boolean isErrorEnabled();

	boolean isFatalEnabled();
}
