/*
 * Base for the date-valued filter constants. Its helpers build bound dates relative to the current
 * time, and addDateRangeFilterParameters turns a condition plus a half-open range [lower, upper)
 * into range filter parameters on the wrapper. The current time comes from one static
 * CalendarProvider shared by every subclass instance, so replacing it through any instance changes
 * the clock for all of them.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Calendar;
import java.util.Date;

public abstract class DateConstant extends FilterConstant {

    private static CalendarProvider calendarProvider = new CalendarProvider();

    /**
     * Gives today's 00:00, shifted by deltaMonth months and then by deltaDay days. clear() zeroes
     * the time fields, and add on DAY_OF_MONTH carries into the month and year, so (1, 0) on the
     * last day of a month gives the first of the next month.
     */
    protected Date getDateWithDeltaFromCurrentDayAndMonth(int deltaDay, int deltaMonth) {
        final Calendar sourceCalendar = getCalendarInstance();
        int currentYear = sourceCalendar.get(Calendar.YEAR);
        int currentMonth = sourceCalendar.get(Calendar.MONTH);
        int currentDay = sourceCalendar.get(Calendar.DAY_OF_MONTH);
        sourceCalendar.clear();
        sourceCalendar.set(Calendar.YEAR, currentYear);
        sourceCalendar.set(Calendar.MONTH, currentMonth);
        sourceCalendar.add(Calendar.MONTH, deltaMonth);

        sourceCalendar.set(Calendar.DAY_OF_MONTH, currentDay);
        sourceCalendar.add(Calendar.DAY_OF_MONTH, deltaDay);

        return sourceCalendar.getTime();
    }

    /**
     * The first day, at 00:00, of the current month shifted by monthDelta months.
     */
    protected Date getFirstDayOfMonthWithDelta(final int monthDelta) {
        final Calendar calendar = getCalendarInstance();
        // The day is pinned to 1 before months are added, so add never has to clamp a short month.
        // A delta of -1 taken in the first month of a year lands on the first of the last month of
        // the previous year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, monthDelta);
        return calendar.getTime();
    }

    /**
     * After clear() only YEAR is set, so month, day and time take their lowest values, giving 1
     * January 00:00 of the current year plus deltaYear.
     */
    protected Date getDateWithDeltaFromCurrentYear(int deltaYear) {
        final Calendar sourceCalendar = getCalendarInstance();
        int year = sourceCalendar.get(Calendar.YEAR) + deltaYear;
        sourceCalendar.clear();
        sourceCalendar.set(Calendar.YEAR, year);
        return sourceCalendar.getTime();
    }

    protected Calendar getCalendarInstance() {
        return calendarProvider.getCalendarInstance();
    }

    /**
     * NOT_EQUALS sets the disjunction flag, so values before lower or from upper on match.
     * LESS_THAN means before the range, EQUALS_OR_LESS_THAN means before upper, GREATER_THAN means
     * from upper on, and EQUALS_OR_GREATER_THAN means from lower on. Any other condition, EQUALS
     * and null included, adds both bounds to keep values inside the range.
     */
    protected void addDateRangeFilterParameters(final Condition condition, final RangeFilterParametersWrapper wrapper, final Date lowerBound, final Date upperBound) {
        if (condition == Condition.NOT_EQUALS) {
            wrapper.setUseDisjunctionForFilterParameters(true);
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN, lowerBound));
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN, upperBound));
        } else if (condition == Condition.LESS_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN, lowerBound));
        } else if (condition == Condition.EQUALS_OR_LESS_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN, upperBound));
        } else if (condition == Condition.GREATER_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN, upperBound));
        } else if (condition == Condition.EQUALS_OR_GREATER_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN, lowerBound));
        } else {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN, lowerBound));
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN, upperBound));
        }
    }

    public CalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    /**
     * Although this is an instance method, it writes the static field, so the change is seen by
     * every DateConstant.
     */
    public void setCalendarProvider(CalendarProvider calendarProvider) {
        DateConstant.calendarProvider = calendarProvider;
    }

    public static class CalendarProvider {

        public Calendar getCalendarInstance() {
            return Calendar.getInstance();
        }

    }

}
