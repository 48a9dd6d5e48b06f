/*
 * Thin wrapper over an SLF4J logger: the level checks pass straight through, and each level method
 * uses isPrintfStyle to choose between the SLF4J path and the printf path. errorWithExceptionId
 * adds two MDC entries around a single error call.
 */
package com.dradenor.suite.log;

import java.util.IllegalFormatException;

/**
 * The suite's logger: formats messages with "{}" placeholders (a trailing Throwable is logged with
 * its stack trace), or printf-style ones where callers use them, and writes them through SLF4J to
 * the logging library on the classpath.
 */
public class Logger {

    private final org.slf4j.Logger delegate;

    /**
     * Package-private, so Loggers are created only within this package, for example by
     * Log4JLoggerFactory.
     */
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
        // On the SLF4J path the delegate does its own level check and placeholder filling. The
        // printf path checks the level first, so String.format never runs for a disabled level.
        // The other level methods follow the same pattern.
        if (!isPrintfStyle(message, args)) {
            delegate.trace(message, args);
        } else if (delegate.isTraceEnabled()) {
            delegate.trace(printf(message, args), throwable(args));
        }
    }

    public void debug(String message, Object... args) {
        if (!isPrintfStyle(message, args)) {
            delegate.debug(message, args);
        } else if (delegate.isDebugEnabled()) {
            delegate.debug(printf(message, args), throwable(args));
        }
    }

    public void info(String message, Object... args) {
        if (!isPrintfStyle(message, args)) {
            delegate.info(message, args);
        } else if (delegate.isInfoEnabled()) {
            delegate.info(printf(message, args), throwable(args));
        }
    }

    public void warn(String message, Object... args) {
        if (!isPrintfStyle(message, args)) {
            delegate.warn(message, args);
        } else if (delegate.isWarnEnabled()) {
            delegate.warn(printf(message, args), throwable(args));
        }
    }

    public void error(String message, Object... args) {
        if (!isPrintfStyle(message, args)) {
            delegate.error(message, args);
        } else if (delegate.isErrorEnabled()) {
            delegate.error(printf(message, args), throwable(args));
        }
    }

    /**
     * Some callers write printf-style "%s" placeholders: a message with arguments, a '%' and no "{}"
     * is formatted with String.format (a trailing Throwable is still logged with its stack trace).
     */
    private static boolean isPrintfStyle(String message, Object[] args) {
        // Example: "took %d ms" with [42] is printf style, while "got {} (100%)" contains "{}" and
        // stays with SLF4J. A '%' message with no arguments also goes to SLF4J and is logged as
        // is.
        return args != null && args.length > 0 && message != null && message.indexOf('%') >= 0
            && !message.contains("{}");
    }

    private static String printf(String message, Object[] args) {
        try {
            // String.format ignores extra arguments, such as a trailing Throwable.
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            // A bad pattern, such as "%d" with a string argument, logs the raw message instead of
            // failing the caller.
            return message;
        }
    }

    private static Throwable throwable(Object[] args) {
        // Reached only from the printf path, where args has at least one element.
        Object last = args[args.length - 1];
        return last instanceof Throwable ? (Throwable) last : null;
    }

    /**
     * Logs an error with the exception id put in the MDC under {@link Log#MDC_KEY_EXCEPTION_ID}, so
     * the log line can be found by the id shown to the user.
     */
    public void errorWithExceptionId(String message, Throwable t, int exceptionId) {
        // The id goes in as text, e.g. 4711 becomes "4711", and the message goes in under a second
        // key.
        Log.getMDC().put(Log.MDC_KEY_EXCEPTION_ID, String.valueOf(exceptionId));
        Log.getMDC().put(Log.MDC_KEY_EXCEPTION_ID_MESSAGE, message);
        try {
            delegate.error(message, t);
        } finally {
            // Removed in finally, so lines logged after this call do not carry the id, even when
            // logging throws.
            Log.getMDC().remove(Log.MDC_KEY_EXCEPTION_ID);
            Log.getMDC().remove(Log.MDC_KEY_EXCEPTION_ID_MESSAGE);
        }
    }
}
