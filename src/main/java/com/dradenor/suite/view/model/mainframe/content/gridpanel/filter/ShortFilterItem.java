/*
 * Converts numeric filter input into a Short for comparison with a short property.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class ShortFilterItem extends NumericFilterItem<Short>
{
    public ShortFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter)
    {
        this(key, null, dataSourceFilter);
    }

    public ShortFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter)
    {
        super(key, caption, dataSourceFilter);
    }

    @Override
    protected Short convert(String strValue)
    {
        Preconditions.checkNotNull(strValue);
        // Accepts -32768 to 32767 only, so "40000" or a fractional "1.5" throws
        // NumberFormatException, which NumericFilterItem answers by clearing the input.
        return Short.valueOf(strValue);
    }
}
