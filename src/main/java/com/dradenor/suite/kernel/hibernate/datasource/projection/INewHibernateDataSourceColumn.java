package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;

/**
 * This interface is for new generated DS columns, in order to be able to provide additional information about
 * DS column. At the moment we need to get the property name
 * 
 */
public interface INewHibernateDataSourceColumn extends IDataSourceColumn
{

    /**
     * Path of the property this column was generated for.
     */
    public String getProperty();
}
