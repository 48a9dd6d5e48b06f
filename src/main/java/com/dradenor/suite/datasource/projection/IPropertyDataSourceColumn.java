package com.dradenor.suite.datasource.projection;

/**
 * Defines the property column of a data source cell.
 *
 */
public interface IPropertyDataSourceColumn extends IDataSourceColumn {

    /**
     * Provides the property to project.
     *
     * @return Returns the property to project.
     */
    String getProperty();
}
