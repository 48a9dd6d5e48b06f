package com.dradenor.suite.log;

/**
 * The suite's logger: formats messages with "{}" placeholders (a trailing Throwable is logged with
 * its stack trace) and writes them through SLF4J to the logging library on the classpath.
 */
public class Logger {

    private final org.slf4j.Logger delegate;

    Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    public void trace(String message, Object... args) {
        delegate.trace(message, args);
    }

    public void debug(String message, Object... args) {
        delegate.debug(message, args);
    }

    public void info(String message, Object... args) {
        delegate.info(message, args);
    }

    public void warn(String message, Object... args) {
        delegate.warn(message, args);
    }

    public void error(String message, Object... args) {
        delegate.error(message, args);
    }

    /**
     * Logs an error with the exception id put in the MDC under {@link Log#MDC_KEY_EXCEPTION_ID}, so
     * the log line can be found by the id shown to the user.
     */
    public void errorWithExceptionId(String message, Throwable t, int exceptionId) {
        Log.getMDC().put(Log.MDC_KEY_EXCEPTION_ID, String.valueOf(exceptionId));
        Log.getMDC().put(Log.MDC_KEY_EXCEPTION_ID_MESSAGE, message);
        try {
            delegate.error(message, t);
        } finally {
            Log.getMDC().remove(Log.MDC_KEY_EXCEPTION_ID);
            Log.getMDC().remove(Log.MDC_KEY_EXCEPTION_ID_MESSAGE);
        }
    }
}
