/*
 * Formats the default time zone's raw offset as a GMT string once, at class load, and returns that
 * cached string afterward.
 */
package com.dradenor.suite.common.util.date;

import java.util.TimeZone;

public final class TimeZoneUtil {
    static class TimeZoneOffsetConverter {
        
        String convert(int offset) {
            StringBuilder sb = new StringBuilder();
            sb.append("GMT"); //$NON-NLS-1$
            sb.append(offset >= 0 ? "+" : "-"); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append(Math.abs(offset / 3600000));
            // Example: -19800000 ms gives hours 5 and minutes abs(-330 % 60) = 30, so "GMT-5:30";
            // zero minutes are omitted.
            int minutes = Math.abs((offset / 60000) % 60);
            if(minutes > 0) {
                sb.append(":").append(minutes); //$NON-NLS-1$
            }
            return sb.toString();
        }
    }
    
    private final static String formattedGMTOffset = 
            (new TimeZoneOffsetConverter()).convert(TimeZone.getDefault().getRawOffset());
    
    public static String getGMTOffset() {
        return formattedGMTOffset;
    }
}
