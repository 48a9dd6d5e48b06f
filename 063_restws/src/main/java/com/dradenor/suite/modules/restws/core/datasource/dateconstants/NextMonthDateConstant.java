package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Calendar;
import java.util.Date;

/**
 * Covers the first day of next month up to, but not including, the first day of the month after.
 */
public class NextMonthDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getFirstDayOfMonthWithDelta(1);
        final Date upperBound = getFirstDayOfMonthWithDelta(2);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

    private Date getFirstDayOfMonthWithDelta(final int monthDelta) {
        final Calendar calendar = getCalendarInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, monthDelta);
        return calendar.getTime();
    }

}
