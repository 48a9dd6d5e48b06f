package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * A {@link BasePropertyHibernateDataSourceColumn} for properties reached
 * through collections.
 * 
 */

public class CollectionBasePropertyHibernateDataSourceColumn extends BasePropertyHibernateDataSourceColumn {

    /**
     * Columns constructor with the declaration of column data property.
     * 
     * @param property
     *            the path to future resolve the data through applied Hibernate
     *            session factory
     * */
    public CollectionBasePropertyHibernateDataSourceColumn(final String property) {
        // Adds no behaviour; the type alone marks the column as reached through a collection.
        super(property);
    }

    /**
     * Default constructor.
     */
    public CollectionBasePropertyHibernateDataSourceColumn() {
        super();
    }
}
