/*
 * Pairs a fixed property name with two optional collaborators for one REST query parameter. The
 * property is final and set once in the constructor. The filter and the validator stay null until
 * their setters are called, so code that reads them has to handle null.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.resources.ICustomParameterValueValidator;

/**
 * Filter a REST query parameter stands for: the filtered property, an optional predefined filter
 * that the parameter values are put into, and an optional extra validator of those values.
 */
public class PropertyHibernateDataSourceFilterWrapper {

    private final String property;

    /**
     * Null means no predefined filter. This class only holds the filter and puts no values into
     * it.
     */
    private PropertyHibernateDataSourceFilter hibernateDataSourceFilter;

    /**
     * Null when no extra validator is set.
     */
    private ICustomParameterValueValidator customParameterValueValidator;

    public PropertyHibernateDataSourceFilterWrapper(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public PropertyHibernateDataSourceFilter getHibernateDataSourceFilter() {
        return hibernateDataSourceFilter;
    }

    public void setHibernateDataSourceFilter(PropertyHibernateDataSourceFilter hibernateDataSourceFilter) {
        this.hibernateDataSourceFilter = hibernateDataSourceFilter;
    }

    public ICustomParameterValueValidator getCustomParameterValueValidator() {
        return customParameterValueValidator;
    }

    public void setCustomParameterValueValidator(ICustomParameterValueValidator customParameterValueValidator) {
        this.customParameterValueValidator = customParameterValueValidator;
    }
}
