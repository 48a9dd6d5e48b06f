/*
 * Key-attribute filter created with only a property. It passes null condition and value to the
 * superclass.
 */
package com.dradenor.suite.modules.restws.core.datasource.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.DomainObjectKeyAttributesHibernateDataSourceFilter;

public class ResourceObjectKeyAttributesHibernateDataSourceFilter extends DomainObjectKeyAttributesHibernateDataSourceFilter {

    public ResourceObjectKeyAttributesHibernateDataSourceFilter(String property) {
        super(property, null, null);
    }
}
