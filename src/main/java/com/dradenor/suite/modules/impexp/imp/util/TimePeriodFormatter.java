/*
 * Static helpers that turn a start and end date, or a number of seconds, into hours, minutes and
 * seconds.
 */
package com.dradenor.suite.modules.impexp.imp.util;

import java.util.Date;

/**
 * Formats process durations as "h:mm:ss".
 */
public class TimePeriodFormatter {

    /**
     * Duration from start to end, or up to now while the end is not set; empty without a start.
     */
    public static String formatDuration(Date startDate, Date endDate) {
        if (startDate == null) {
            return "";
        }
        long end = endDate != null ? endDate.getTime() : System.currentTimeMillis();
        // A negative span becomes zero and leftover milliseconds are dropped; for example,
        // 3,725,999 ms becomes 3725 s.
        return formatDurationInSeconds(Math.max(0L, end - startDate.getTime()) / 1000L);
    }

    public static String formatDurationInSeconds(long seconds) {
        // Hours do not wrap at 24: 3725 s gives 1:02:05, and 90000 s gives 25:00:00.
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
