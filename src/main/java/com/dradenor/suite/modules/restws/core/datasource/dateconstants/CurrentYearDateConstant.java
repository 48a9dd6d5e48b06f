/*
 * Covers the current calendar year as the range from 1 January 00:00 of this year up to, but
 * excluding, 1 January of next year, and hands both bounds to DateConstant to fit the condition.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class CurrentYearDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getDateWithDeltaFromCurrentYear(0);
        final Date upperBound = getDateWithDeltaFromCurrentYear(1);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
