/*
 * Joins the property column contract with the Hibernate projection contract and adds nothing.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;

public interface IPropertyHibernateDataSourceColumn extends IPropertyDataSourceColumn, IHibernateDataSourceColumn
{

}
