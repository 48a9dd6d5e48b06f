/*
 * Extends Serializable, so implementations with non-serializable collaborators need transient
 * fields or lookups, as ExceptionHandler does for its logger and exception logger.
 */
package com.dradenor.suite.view.exception.handler;

import com.dradenor.suite.kernel.exception.logging.IExceptionLogger;

import java.io.Serializable;

/**
 * Handles an exception thrown while processing a user request: logs it and tells the user.
 */
public interface IExceptionHandler extends Serializable {

    void handle(Throwable ex);

    IExceptionLogger getExceptionLogger();

}
