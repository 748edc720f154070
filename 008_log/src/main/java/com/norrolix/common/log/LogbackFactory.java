/*
 * Wraps an SLF4J logger, looked up by class or by name, in a new LogbackLog on each call.
 */
package com.norrolix.common.log;

import org.slf4j.LoggerFactory;

public class LogbackFactory extends LogFactory {

    @Override
    public Log getInstance(Class<?> clazz) throws LogConfigurationException {
        return new LogbackLog(LoggerFactory.getLogger(clazz));
    }

    @Override
    public Log getInstance(String name) throws LogConfigurationException {
        return new LogbackLog(LoggerFactory.getLogger(name));
    }

    /**
     * No cache is kept here, so there is nothing to clear.
     */
    @Override
    public void release() {
        
    }

}
