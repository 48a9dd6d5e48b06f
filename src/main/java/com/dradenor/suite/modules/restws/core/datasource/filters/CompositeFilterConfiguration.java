package com.dradenor.suite.modules.restws.core.datasource.filters;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Class represents the configuration info about the composite hibernate data source filter
 * and includes the following info: composite filter class, name of group of filters,
 * properties which should be used for retrieving values specified in a request.
 */
public class CompositeFilterConfiguration {

    private String filtersGroupId;
    private Class<? extends RestCompositeFilter> targetFilterClass;
    private Map<String, Object> filterClassProperties;

    public CompositeFilterConfiguration() {

    }

    /**
     * Copy constructor. The properties map is copied into a new HashMap so that changes made per
     * request do not reach the shared configuration, but the values inside the map are shared. A
     * null map stays null.
     */
    public CompositeFilterConfiguration(CompositeFilterConfiguration compositeFilterConfiguration) {
        this.filtersGroupId = compositeFilterConfiguration.filtersGroupId;
        this.targetFilterClass = compositeFilterConfiguration.targetFilterClass;
        this.filterClassProperties = (compositeFilterConfiguration.filterClassProperties != null) ? new HashMap<String, Object>(compositeFilterConfiguration.filterClassProperties) : null;
    }

    public Class<? extends RestCompositeFilter> getTargetFilterClass() {
        return targetFilterClass;
    }

    /**
     * Spring requires this property to be set when the bean is configured.
     */
    @Required
    public void setTargetFilterClass(Class<? extends RestCompositeFilter> targetFilterClass) {
        this.targetFilterClass = targetFilterClass;
    }

    public String getFiltersGroupId() {
        return filtersGroupId;
    }

    @Required
    public void setFiltersGroupId(String filtersGroupId) {
        this.filtersGroupId = filtersGroupId;
    }

    public Map<String, Object> getFilterClassProperties() {
        return filterClassProperties;
    }

    /**
     * May stay null; the copy constructor keeps the null.
     */
    public void setFilterClassProperties(Map<String, Object> filterClassProperties) {
        this.filterClassProperties = filterClassProperties;
    }

}
