/*
 * Reuses the static choice of PropertyHibernateDataSourceFilterFactory for an attribute type, then
 * makes sure the result is a BasePropertyHibernateDataSourceFilter and hands it this bean's
 * injected relation facade and criteria builder factory. When the static factory returns any other
 * filter kind, a plain BasePropertyHibernateDataSourceFilter takes its place.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Chooses the filter of the generated data sources for an attribute type, like
 * {@link PropertyHibernateDataSourceFilterFactory}, but always a filter working through the
 * relation facade, which it gets from this factory.
 */
public class NewPropertyHibernateDataSourceFilterFactory {

    @Autowired
    private IRelationFacade relationFacade;

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    public BasePropertyHibernateDataSourceFilter resolvePropertyHibernateDataSourceFilter(String fieldName, Class attributeClass, boolean isRangeFilter) {
        PropertyHibernateDataSourceFilter filter = PropertyHibernateDataSourceFilterFactory.resolvePropertyHibernateDataSourceFilter(fieldName, attributeClass, isRangeFilter);
        // A filter already of the base kind is kept with its configuration; anything else is
        // replaced by a new default instance.
        BasePropertyHibernateDataSourceFilter result = filter instanceof BasePropertyHibernateDataSourceFilter
                ? (BasePropertyHibernateDataSourceFilter) filter : new BasePropertyHibernateDataSourceFilter();
        // Both collaborators are set on every call, and stay null unless this factory was created
        // and injected by Spring.
        result.setRelationFacade(relationFacade);
        result.setCriteriaBuilderFactory(criteriaBuilderFactory);
        return result;
    }

    /**
     * @see PropertyHibernateDataSourceFilterFactory#resolveRelationClass(String)
     */
    public static Class resolveRelationClass(String fieldName) {
        return PropertyHibernateDataSourceFilterFactory.resolveRelationClass(fieldName);
    }
}
