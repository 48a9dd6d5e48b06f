/*
 * Formats as the duration, a space and the translated dimension. Parsing splits the text at the
 * first run of whitespace. The dimension part goes through an EnumConverter, so both its
 * translation and the constant name are accepted.
 */
package com.dradenor.suite.kernel.converter.impl;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Time periods as the duration and the translated dimension, e.g. "3 Days".
 */
public class TimePeriodConverter implements IConverter<TimePeriod> {

    private final EnumConverter<TimeScaleDimension> dimensionConverter = new EnumConverter<TimeScaleDimension>(TimeScaleDimension.class);

    @Override
    public String convertToString(TimePeriod value, Account account) {
        if (value == null) {
            return null;
        }
        return value.getDuration() + " " + dimensionConverter.convertToString(value.getDimension(), account);
    }

    @Override
    public TimePeriod convertToObject(String value, Account account) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // The limit of 2 keeps a dimension of several words whole: for example, '3 a b' splits
        // into '3' and 'a b'.
        String[] parts = value.trim().split("\\s+", 2);
        if (parts.length < 2) {
            throw new IllegalArgumentException("'" + value + "' is no time period");
        }
        // A non-numeric first part makes Integer.valueOf throw NumberFormatException, which is
        // itself an IllegalArgumentException.
        return new TimePeriod(Integer.valueOf(parts[0]), dimensionConverter.convertToObject(parts[1], account));
    }
}
