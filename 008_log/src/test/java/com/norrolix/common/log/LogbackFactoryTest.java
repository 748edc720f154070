/*
 * Checks that a Log from LogbackFactory writes through Logback. A ListAppender on the Logback
 * logger of the same name captures the events: a warn keeps its level and a fatal arrives as
 * ERROR.
 */
package com.norrolix.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

class LogbackFactoryTest {

	@Test
	void logsThroughLogbackWithFatalAsError() {
		ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
		// An appender that is not started drops what it is given, so the list would stay empty.
		appender.start();
		((Logger) LoggerFactory.getLogger("i3.logback")).addAppender(appender);
		Log log = new LogbackFactory().getInstance("i3.logback");
		log.warn("careful");
		log.fatal("broken", new IllegalStateException());
		assertEquals("WARN careful", appender.list.get(0).getLevel() + " " + appender.list.get(0).getMessage());
		assertEquals("ERROR broken", appender.list.get(1).getLevel() + " " + appender.list.get(1).getMessage());
	}
}
