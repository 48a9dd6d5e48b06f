/*
 * Marks the id column: doCreatePermissionProjection takes the first column of this type as the id
 * position and throws NotImplementedException when there is none.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission;

public class IdPropertyHibernateDataSourceColumn extends PermissionLessPropertyHibernateDataSourceColumn {
    public IdPropertyHibernateDataSourceColumn(final String property) {
        super(property);
    }
}
