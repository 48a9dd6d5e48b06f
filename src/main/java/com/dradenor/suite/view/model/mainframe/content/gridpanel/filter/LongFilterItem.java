/*
 * Numeric filter item for Long values; the constructor without a caption calls the superclass
 * directly with a null caption.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class LongFilterItem extends NumericFilterItem<Long> {

    public LongFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, null, dataSourceFilter);
    }

    public LongFilterItem(String key, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, caption, dataSourceFilter);
    }

    @Override
    protected Long convert(String strValue) {
        // Null fails here, and text that is not a whole number throws a NumberFormatException from
        // Long.valueOf.
        Preconditions.checkNotNull(strValue);
        return Long.valueOf(strValue);
    }
}
