package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Calendar;
import java.util.Date;

/**
 * Covers the first day of the previous month up to, but not including, the first day of this
 * month.
 */
public class LastMonthDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Calendar calendar = getCalendarInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final Date upperBound = calendar.getTime();
        calendar.add(Calendar.MONTH, -1);
        final Date lowerBound = calendar.getTime();
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
