/*
 * Builds the date format for showing JMS audit timestamps.
 */
package com.dradenor.suite.messaging.audit.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Helpers for showing JMS audit records.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * A new format each call (formats are not thread safe), down to milliseconds so messages sent in the same
     * second can be told apart.
     */
    public static DateFormat createJmsAuditDateFormat() {
        // HH is the 0-23 hour, so afternoon times need no AM/PM marker.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }
}
