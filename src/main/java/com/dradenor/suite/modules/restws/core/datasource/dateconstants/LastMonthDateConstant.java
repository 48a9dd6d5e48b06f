/*
 * Covers the previous calendar month as [first of last month 00:00, first of this month 00:00). In
 * a year's first month the lower bound rolls into the prior year's last month, and DateConstant
 * fits the condition to both bounds.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class LastMonthDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getFirstDayOfMonthWithDelta(-1);
        final Date upperBound = getFirstDayOfMonthWithDelta(0);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        return wrapper;
    }

}
