package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

/**
 * Filter item that takes two inputs, for conditions that need both ends of a range.
 */
public interface IRangeFilterItem<F extends IPropertyDataSourceFilter> extends IFilterItem<F> {

    /**
     * Get the second value for range conditions.
     * @return The second value for range conditions.
     */
    String getSecondUserInput();
    void setSecondUserInput(String secondUserInput);
}
