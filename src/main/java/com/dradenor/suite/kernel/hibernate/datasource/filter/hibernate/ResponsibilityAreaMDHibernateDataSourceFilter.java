/*
 * Passes no initial object to its parent and offers setEntity as a bean-style alias of setObject,
 * so the master data entity can be given as an IdClassPair after construction.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Filter of the responsibility areas of a master data entity (the configured property leads to
 * it); with a true value also those of the entity's hierarchy children.
 */
public class ResponsibilityAreaMDHibernateDataSourceFilter extends PropertyHibernateHierarchical360ViewDataSourceFilter {

    public ResponsibilityAreaMDHibernateDataSourceFilter() {
        super(null);
    }

    public void setEntity(IdClassPair entity) {
        setObject(entity);
    }
}
