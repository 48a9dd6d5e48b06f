/*
 * Numeric filter item for Integer values.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class IntegerFilterItem extends NumericFilterItem<Integer> {

    public IntegerFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        this(key, null, dataSourceFilter);
    }

    public IntegerFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, caption, dataSourceFilter);
    }

    @Override
    protected Integer convert(String strValue) {
        // Input "42" yields 42; null fails here, and "4.2" throws a NumberFormatException from
        // Integer.valueOf.
        Preconditions.checkNotNull(strValue);
        return Integer.valueOf(strValue);
    }
}
