package com.dradenor.suite.frontend.model.components.subtab;

import com.google.common.collect.ImmutableList;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

/**
 * Allows to set default values to filter items
 */
public interface IDefaultValueConfigurer {

    /**
     * Sets the default values on the filter
     *
     * @param filterItems - actual filter items
     */
    void setDefaultValues(ImmutableList<IFilterItem> filterItems);

    /**
     * Resets the filter to its default values
     *
     * @param filterItems - actual filter items
     */
    void resetToDefaults(ImmutableList<IFilterItem> filterItems);
}
