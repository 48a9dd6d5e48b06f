/*
 * Keeps a map from entity class to extra filter items, set from outside, and answers lookups by
 * class.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.List;
import java.util.Map;

public class FilterConfigurer implements IFilterConfigurer {

    private Map<Class, List<IFilterItem>> injectedFilters;

    @Override
    public List<IFilterItem> getInjectedFilters(Class entityClass) {
        assert (entityClass != null);
        // Returns null both when no map has been set and when the map has no entry for the class.
        return (injectedFilters != null) ? injectedFilters.get(entityClass) : null;
    }

    public void setInjectedFilters(Map<Class, List<IFilterItem>> injectedFilters) {
        this.injectedFilters = injectedFilters;
    }

}
