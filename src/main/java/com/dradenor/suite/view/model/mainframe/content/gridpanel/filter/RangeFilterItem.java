/*
 * Adds a second bound to a property filter item, so a range is carried as value plus secondValue.
 * Subclasses parse both user inputs in validateInput, and getDataSourceFilter then adds the second
 * value to the filter the base class has already filled.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;

/**
 * Generic class for all range property filters.
 *
 */
abstract class RangeFilterItem<F extends IRangePropertyDataSourceFilter> extends PropertyFilterItem<F> implements IRangeFilterItem<F>
{
    /**
     * Passed by the range subclasses, so range items offer no condition to choose.
     */
    public static final Condition[] EMPTY_FILTER_ITEM_CONDITIONS = new Condition[]{};
    String secondUserInput;

    Object secondValue;

    protected RangeFilterItem(String key, F dataSourceFilter, Condition... availableConditions)
    {
        super(key, dataSourceFilter, availableConditions);
    }

    protected RangeFilterItem(String key, Condition... availableConditions)
    {
        super(key, availableConditions);
    }

    protected RangeFilterItem(String key, TranslatableLabel caption, F dataSourceFilter, Condition... availableConditions)
    {
        super(key, caption, dataSourceFilter, availableConditions);
    }

    @Override
    public String getSecondUserInput()
    {
        return secondUserInput;
    }

    @Override
    public void setSecondUserInput(String value)
    {
        secondUserInput = value;
    }

    public Object getSecondValue()
    {
        return secondValue;
    }

    public void setSecondValue(Object value)
    {
        secondValue = value;
    }

    @Override
    public F getDataSourceFilter()
    {
        // The base call runs validateInput, which sets secondValue, so the second value can only
        // be copied after it returns.
        F propertyFilter = super.getDataSourceFilter();

        propertyFilter.setSecondValue(secondValue);

        return propertyFilter;
    }
}
