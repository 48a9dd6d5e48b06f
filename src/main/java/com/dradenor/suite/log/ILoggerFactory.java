package com.dradenor.suite.log;

/**
 * The <b>ILoggerFactory</b> interface is implemented by concrete
 * factories. It is used to hide the underlying logging implementation.
 *
 */
public interface ILoggerFactory {

    /**
     * Returns a logger named according to the name parameter.
     * 
     * @param clazz
     *            The name of the logger to create.
     * @return Returns a logger for the given name.
     */
    Logger getLogger(String clazz);
}
