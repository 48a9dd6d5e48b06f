/*
 * String filter item bound to a property data source filter; both constructors pass their
 * arguments straight to StringFilterItem and add no behavior of their own.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

public class MultilanguageStringFilterItem extends StringFilterItem<IPropertyDataSourceFilter> {

    public MultilanguageStringFilterItem(final String key, final IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
    }

    public MultilanguageStringFilterItem(final String key, final TranslatableLabel caption, final IPropertyDataSourceFilter dataSourceFilter) {
        super(key, caption, dataSourceFilter);
    }
}
