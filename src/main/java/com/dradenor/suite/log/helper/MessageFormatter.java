/*
 * Static wrapper that delegates to SLF4J's MessageFormatter and returns only the formatted text;
 * format wraps a single argument, e.g. "id {}" with 7 gives "id 7".
 */
package com.dradenor.suite.log.helper;

/**
 * Fills "{}" placeholders in order with the given arguments, the way the loggers format messages.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    public static String format(String pattern, Object arg) {
        return arrayFormat(pattern, new Object[] { arg });
    }

    public static String arrayFormat(String pattern, Object[] args) {
        return org.slf4j.helpers.MessageFormatter.arrayFormat(pattern, args).getMessage();
    }
}
