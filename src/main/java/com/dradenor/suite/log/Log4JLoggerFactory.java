/*
 * Wraps a new SLF4J logger of the given name in a suite Logger on every call.
 */
package com.dradenor.suite.log;

import org.slf4j.LoggerFactory;

/**
 * Creates the suite's loggers on SLF4J bound to Log4j.
 */
public class Log4JLoggerFactory implements ILoggerFactory {

    @Override
    public Logger getLogger(String name) {
        return new Logger(LoggerFactory.getLogger(name));
    }
}
