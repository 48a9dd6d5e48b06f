/*
 * Numeric filter item for Float values.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class FloatFilterItem extends NumericFilterItem<Float> {

    public FloatFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        this(key, null, dataSourceFilter);
    }

    public FloatFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, caption, dataSourceFilter);
    }

    @Override
    protected Float convert(String strValue) {
        // Null input fails here with a NullPointerException, and malformed text such as "abc"
        // throws a NumberFormatException from Float.valueOf.
        Preconditions.checkNotNull(strValue);
        return Float.valueOf(strValue);
    }
}
