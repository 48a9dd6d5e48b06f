package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * Data source column which may give access to several data source columns
 * 
 * 
 */
public interface IHibernateMultiEntityDataSourceColumn extends IHibernateDataSourceColumn
{
    /**
     * Returns the sub-column for the given property.
     */
    public IHibernateDataSourceColumn getColumn(String property);
}
