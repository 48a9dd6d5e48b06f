/*
 * Builds a date range for a filter from the current date shifted by a configured number of months.
 * The constructor stores that month count and a filter name. initRangeFiltersParameters appends a
 * lower and an upper bound to the given wrapper, both taken from the inherited
 * getDateWithDeltaFromCurrentDayAndMonth helper.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

public class TodayMonthPastDateConstant extends DateConstant {

    /**
     * Month offset passed unchanged to the inherited date helper for both bounds.
     */
    private int monthCountToDecrease;
    private String filterName;

    public TodayMonthPastDateConstant(int monthCountToDecrease, String filterName) {
        setMonthCountToDecrease(monthCountToDecrease);
        setFilterName(filterName);
    }

    public int getMonthCountToDecrease() {
        return monthCountToDecrease;
    }

    public void setMonthCountToDecrease(int monthCountToDecrease) {
        this.monthCountToDecrease = monthCountToDecrease;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        // The range is half-open: the lower bound uses day delta 0 with ">=" and the upper bound
        // uses day delta 1 with "<". The condition argument is not consulted. The same wrapper
        // instance is returned after both entries are appended to its list.
        wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN,
                getDateWithDeltaFromCurrentDayAndMonth(0, monthCountToDecrease)));
        wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN,
                getDateWithDeltaFromCurrentDayAndMonth(1, monthCountToDecrease)));
        return wrapper;
    }
}
