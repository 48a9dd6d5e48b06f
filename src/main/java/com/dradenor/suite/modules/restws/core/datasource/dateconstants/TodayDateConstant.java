/*
 * Covers the current day as [today 00:00, tomorrow 00:00). On a month's last day the upper bound
 * rolls into the next month, and DateConstant applies the condition to this range.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class TodayDateConstant extends DateConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getDateWithDeltaFromCurrentDayAndMonth(0, 0);
        final Date upperBound = getDateWithDeltaFromCurrentDayAndMonth(1, 0);
        addDateRangeFilterParameters(condition, wrapper, lowerBound, upperBound);
        
        return wrapper;
    }

}
