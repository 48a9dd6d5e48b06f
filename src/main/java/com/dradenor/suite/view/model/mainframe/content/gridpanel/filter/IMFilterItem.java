/*
 * Mutable form of a filter item, adding setters for the caption and the parent key; FilterItem
 * implements it.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;

public interface IMFilterItem<F extends IDataSourceFilter> extends IFilterItem<F> {

    void setCaption(TranslatableLabel caption);
    void setParentKey(String parentKey);
}
