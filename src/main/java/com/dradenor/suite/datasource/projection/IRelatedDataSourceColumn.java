package com.dradenor.suite.datasource.projection;

/**
 * Defines the related property column of a data source cell. The related
 * property column is a property column which is defined inside the parent table
 * of the target table for the data source (with inner join).
 *
 */
public interface IRelatedDataSourceColumn extends IDataSourceColumn {

    /**
     * Provides the related property (property inside the parent table) to
     * project.
     *
     * @return Returns the related property.
     */
    String getRelatedProperty();

}
