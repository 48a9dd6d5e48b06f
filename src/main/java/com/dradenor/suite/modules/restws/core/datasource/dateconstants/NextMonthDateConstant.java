/*
 * Covers the next calendar month as [first of next month 00:00, first of the month after). From
 * the last month of a year, both bounds roll into the following year.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class NextMonthDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getFirstDayOfMonthWithDelta(1);
        final Date upperBound = getFirstDayOfMonthWithDelta(2);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
