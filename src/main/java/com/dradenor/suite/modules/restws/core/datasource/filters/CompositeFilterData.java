/*
 * Carries everything one composite filter needs for a request. newInstance takes a
 * CompositeFilterWrapper and a list of range parameter wrappers. It copies the wrapper's
 * configuration, reads the group id from that copy and the parameter name from the wrapper's
 * filter property name, and stores all three with the list.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.List;

/**
 * DTO for composite hibernate data source filter, contains information about filter,
 * name of group of filters which should be applied, range filter parameters which should
 * be passed to filter
 */
public class CompositeFilterData {

    /**
     * Set from the copied configuration at creation; changing it later does not change
     * compositeFilterConfiguration.
     */
    private String filterGroupId;
    private CompositeFilterConfiguration compositeFilterConfiguration;
    private String filterParameterName;
    /**
     * Held by reference, not copied, so changes made by the caller to the list are visible here.
     */
    private List<RangeFilterParametersWrapper> rangeFilterParametersWrappers;

    public static CompositeFilterData newInstance(CompositeFilterWrapper compositeFilterWrapper, final List<RangeFilterParametersWrapper> rangeFilterParametersWrappers) {
        CompositeFilterData compositeFilterData = new CompositeFilterData();
        // The copy constructor reads fields of the wrapper's configuration directly, so a wrapper
        // without a configuration fails here with a NullPointerException. The copy gets its own
        // properties map, so edits to that map do not reach the shared wrapper configuration, but
        // the map values themselves are shared.
        CompositeFilterConfiguration compositeFilterConfiguration = new CompositeFilterConfiguration(compositeFilterWrapper.getCompositeFilterConfiguration());
        compositeFilterData.setFilterGroupId(compositeFilterConfiguration.getFiltersGroupId());
        // The wrapper's filterPropertyName is used here, not the property passed to its
        // constructor.
        compositeFilterData.setFilterParameterName(compositeFilterWrapper.getFilterPropertyName());
        compositeFilterData.setCompositeFilterConfiguration(compositeFilterConfiguration);
        compositeFilterData.setRangeFilterParametersWrappers(rangeFilterParametersWrappers);
        return compositeFilterData;
    }

    public CompositeFilterConfiguration getCompositeFilterConfiguration() {
        return compositeFilterConfiguration;
    }

    public void setCompositeFilterConfiguration(CompositeFilterConfiguration compositeFilterConfiguration) {
        this.compositeFilterConfiguration = compositeFilterConfiguration;
    }

    public String getFilterParameterName() {
        return filterParameterName;
    }

    public void setFilterParameterName(String filterParameterName) {
        this.filterParameterName = filterParameterName;
    }

    public List<RangeFilterParametersWrapper> getRangeFilterParametersWrappers() {
        return rangeFilterParametersWrappers;
    }

    public void setRangeFilterParametersWrappers(List<RangeFilterParametersWrapper> rangeFilterParametersWrappers) {
        this.rangeFilterParametersWrappers = rangeFilterParametersWrappers;
    }

    public String getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(String filterGroupId) {
        this.filterGroupId = filterGroupId;
    }
}
