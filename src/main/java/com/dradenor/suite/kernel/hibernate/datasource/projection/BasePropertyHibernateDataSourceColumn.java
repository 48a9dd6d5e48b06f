/*
 * Adds no behaviour to PropertyHibernateDataSourceColumn; it passes the property path, or nothing,
 * to the parent constructor and declares INewHibernateDataSourceColumn, satisfied by what it
 * inherits.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * Property column of the generated data sources: its property path is projected (and checked for
 * permissions) through the relation facade.
 */
public class BasePropertyHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn implements INewHibernateDataSourceColumn {

    public BasePropertyHibernateDataSourceColumn(final String property) {
        super(property);
    }

    public BasePropertyHibernateDataSourceColumn() {
        super();
    }
}
