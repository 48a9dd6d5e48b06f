/*
 * Static helpers for tests that build a date and return placeholder values of several types, with
 * Mockito mocks used for arbitrary objects.
 */
package com.dradenor.suite.common;

import java.util.Calendar;
import java.util.Date;

import org.mockito.Mockito;

public class TestUtil {
    public static Date getDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Resetting to the epoch first keeps the current time-of-day and milliseconds out of the
        // result; month is zero-based, as in Calendar.
        c.setTimeInMillis(0);
        c.set(year, month, day);
        return c.getTime();
    }

    public static <T> T anyValueOfType(Class<T> clazz) {
        return Mockito.mock(clazz);
    }

    public static Object anyValue() {
        return anyValueOfType(Object.class);
    }

    public static String anyStringValue() {
        return "any string";
    }

    public static Long anyLongValue() {
        return Long.MIN_VALUE;
    }
    
    public static boolean anyBooleanValue() {
        return false;
    }
}
