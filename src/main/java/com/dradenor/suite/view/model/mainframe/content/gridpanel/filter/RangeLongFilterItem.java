/*
 * Reads both bounds of a Long range from the two user inputs.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;

/**
 * Range filter item for the long type
 *
 */
public class RangeLongFilterItem extends RangeFilterItem
{
    protected RangeLongFilterItem(String key, Condition... availableConditions)
    {
        super(key, availableConditions);
    }

    public RangeLongFilterItem(String key, TranslatableLabel caption, IRangePropertyDataSourceFilter dataSourceFilter)
    {
        super(key, caption, dataSourceFilter, EMPTY_FILTER_ITEM_CONDITIONS);
    }

    @Override
    public void validateInput()
    {
        // Both bounds are required: a null, blank or non-numeric input such as "5.0" makes
        // Long.parseLong throw NumberFormatException, and the first bound stays stored if only the
        // second fails.
        setValue(Long.parseLong(getUserInput()));
        setSecondValue(Long.parseLong(getSecondUserInput()));
    }
}
