/*
 * Covers the current calendar month as the range from the first of this month at 00:00 up to, but
 * excluding, the first of next month, and lets DateConstant map the condition onto those two
 * bounds.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class CurrentMonthDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getFirstDayOfMonthWithDelta(0);
        final Date upperBound = getFirstDayOfMonthWithDelta(1);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
