package com.dradenor.suite.modules.restws.core.converters;

import java.sql.Timestamp;

/**
 * Converter for converting Timestamp to a string using the configured date-with-time format
 */
public class TimestampConverter extends AbstractConverter<Timestamp, String> {


    @Override
    public String convert(Timestamp timestamp) {
        // Requires setDateFormatWithTime to have been called, otherwise this throws
        // NullPointerException.
        return dateFormatWithTime.format(timestamp);
    }
}
