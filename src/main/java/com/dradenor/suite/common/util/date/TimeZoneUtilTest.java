/*
 * Checks that a millisecond time-zone offset is formatted as a GMT label: whole hours alone, or
 * hours and minutes, with the sign kept.
 */
package com.dradenor.suite.common.util.date;

import com.dradenor.suite.testcategories.Unit;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.experimental.categories.Category;

@Category(Unit.class)
public class TimeZoneUtilTest {

    TimeZoneUtil.TimeZoneOffsetConverter timeZoneOffsetConverter = new TimeZoneUtil.TimeZoneOffsetConverter();

    @Test
    public void shouldConvertOffsetWithoutMinutes() throws Exception {

        // 3 × 3,600,000 ms gives exactly 3 hours, so no minutes part is printed.
        int offset = 10800000;// +3 hours
        assertThat(timeZoneOffsetConverter.convert(offset))
                .isEqualTo("GMT+3");
    }

    @Test
    public void shouldConvertHalfOffsetHoursWithMinutes() throws Exception {

        // 13,500,000 − 10,800,000 leaves 2,700,000 ms, which is 45 minutes, so the label gets
        // ":45".
        int offset = 13500000;// +3 hours 45 minutes
        assertThat(timeZoneOffsetConverter.convert(offset))
                .isEqualTo("GMT+3:45");
    }

    @Test
    public void shouldConvertNegativeOffset() throws Exception {

        // Only the sign flips; the minutes are still printed as 45.
        int offset = -13500000;// -3 hours 45 minutes
        assertThat(timeZoneOffsetConverter.convert(offset))
                .isEqualTo("GMT-3:45");
    }
}
