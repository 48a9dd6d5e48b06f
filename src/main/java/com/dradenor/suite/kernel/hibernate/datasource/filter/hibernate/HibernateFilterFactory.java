/*
 * Creates the filters for IFilterFactory: plain property, multilanguage and
 * domain-object-reference filters.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.IFilterFactory;

@SuppressWarnings("serial")
public class HibernateFilterFactory implements IFilterFactory {

    @Override
    public IHibernateDataSourceFilter createFilter(String attribute, Condition condition, Object value) {
        // The interface method always creates an intercepting filter.
        return createFilter(attribute, condition, value, true);
    }

    /**
     * The intercept flag is passed straight to the property filter's constructor.
     */
    public IHibernateDataSourceFilter createFilter(String attribute, Condition condition, Object value, boolean intercept) {
        return new PropertyHibernateDataSourceFilter(attribute, condition, value, intercept);
    }

    @Override
    public IHibernateDataSourceFilter createMultilanguageFilter(String attribute, Condition condition, Object value) {
        return new MultilanguagePropertyDataSourceFilter(attribute, condition, value);
    }

    @Override
    public IHibernateDataSourceFilter createDomainObjectFilter(String attribute, Condition condition, Object value) {
        // Domain object filters match on the key attributes of the entity the attribute refers to.
        return new DomainObjectReferencingHibernateDataSourceFilter(attribute, condition, value);
    }
}
