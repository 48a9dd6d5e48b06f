/*
 * Extends the property filter wrapper with a composite filter configuration and a separate filter
 * property name. CompositeFilterData.newInstance reads both to build per-request filter data.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;

/**
 * Wrapper for hibernate data source filter composed from other filters.
 */
public class CompositeFilterWrapper extends PropertyHibernateDataSourceFilterWrapper {

    /**
     * Shared by every request; newInstance copies it instead of using it directly.
     */
    private CompositeFilterConfiguration compositeFilterConfiguration;
    /**
     * Kept apart from the constructor's property; it becomes the filter parameter name in
     * CompositeFilterData.
     */
    private String filterPropertyName;

    public CompositeFilterWrapper(String property) {
        super(property);
    }

    public CompositeFilterConfiguration getCompositeFilterConfiguration() {
        return compositeFilterConfiguration;
    }

    public void setCompositeFilterConfiguration(CompositeFilterConfiguration compositeFilterConfiguration) {
        this.compositeFilterConfiguration = compositeFilterConfiguration;
    }

    public String getFilterPropertyName() {
        return filterPropertyName;
    }

    public void setFilterPropertyName(String filterPropertyName) {
        this.filterPropertyName = filterPropertyName;
    }

}
