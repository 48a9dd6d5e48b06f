/*
 * Covers the next calendar year as the range from 1 January 00:00 of next year up to, but
 * excluding, 1 January of the year after, and leaves DateConstant to apply the condition.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class NextYearDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getDateWithDeltaFromCurrentYear(1);
        final Date upperBound = getDateWithDeltaFromCurrentYear(2);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
