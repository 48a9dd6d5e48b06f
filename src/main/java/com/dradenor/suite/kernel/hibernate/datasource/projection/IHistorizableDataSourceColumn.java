package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * Helper interface to identify data source columns which references history of {@link IHistorizable} entity
 * 
 * 
 */
public interface IHistorizableDataSourceColumn
{

}
