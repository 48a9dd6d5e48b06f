/*
 * Parses names made of TODAY plus an optional signed whole number, read as a month offset. One
 * anchored pattern backs the match check, the creation of a TodayMonthPastDateConstant and the
 * calculation of a concrete date. The clock comes straight from Calendar.getInstance(), so a
 * swapped CalendarProvider does not reach it.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TodayMonthDateUtil {

    /**
     * Group 1 holds everything after TODAY. TODAY gives an empty group and offset 0, TODAY-3 gives
     * -3, and TODAY2 gives 2. TODAY- also matches, but its group "-" makes Integer.parseInt throw
     * NumberFormatException, as does a number beyond int range.
     */
    private static Pattern todayPastMonthPattern = Pattern.compile("^TODAY(-?[0-9]{0,})$");

    public static DateConstant applyTodayPastMonthPattern(final String dataConstantStr, final String filterName) {
        final Matcher matcher = todayPastMonthPattern.matcher(dataConstantStr);
        if (matcher.find()) {
            final int monthToDecrease = parseInteger(matcher.group(1));
            return new TodayMonthPastDateConstant(monthToDecrease, filterName);
        }
        return null;
    }

    public static boolean isTodayMonthDatePatternApplied(final String dataConstantStr) {
        final Matcher matcher = todayPastMonthPattern.matcher(dataConstantStr);
        return matcher.find();
    }

    public static Date calculateActualDate(final String dataConstantStr) {
        final Matcher matcher = todayPastMonthPattern.matcher(dataConstantStr);
        if (matcher.find()) {
            final int monthToDecrease = parseInteger(matcher.group(1));
            return getDateWithDeltaFromCurrentMonth(monthToDecrease);
        }
        return null;
    }

    /**
     * Returns today's day number at 00:00 in the month shifted by deltaMonth, so TODAY-3 looks
     * back three months. If that month is shorter than today's day number, the lenient default
     * Calendar carries the excess days into the following month.
     */
    public static Date getDateWithDeltaFromCurrentMonth(int deltaMonth) {
        final Calendar sourceCalendar = Calendar.getInstance();
        int currentYear = sourceCalendar.get(Calendar.YEAR);
        int currentMonth = sourceCalendar.get(Calendar.MONTH);
        int currentDay = sourceCalendar.get(Calendar.DAY_OF_MONTH);
        sourceCalendar.clear();
        sourceCalendar.set(Calendar.YEAR, currentYear);
        sourceCalendar.set(Calendar.MONTH, currentMonth);
        sourceCalendar.add(Calendar.MONTH, deltaMonth);

        sourceCalendar.set(Calendar.DAY_OF_MONTH, currentDay);

        return sourceCalendar.getTime();
    }

    private static int parseInteger(String intAsString) {
        if (StringUtils.isNotEmpty(intAsString)) {
            return Integer.parseInt(intAsString);
        }
        return 0;
    }

}
