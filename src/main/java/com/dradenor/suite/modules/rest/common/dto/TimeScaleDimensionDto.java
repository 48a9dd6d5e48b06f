/*
 * Enum of time units for the REST API, from millisecond up to year.
 */
package com.dradenor.suite.modules.rest.common.dto;

/**
 * Time scale dimensions as named by the REST API; the constants mirror the kernel's
 * TimeScaleDimension.
 */
public enum TimeScaleDimensionDto {
    MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR;

    /**
     * Gives the constant name in lower case; for example, WEEK gives week.
     */
    public String getName() {
        return name().toLowerCase();
    }
}
