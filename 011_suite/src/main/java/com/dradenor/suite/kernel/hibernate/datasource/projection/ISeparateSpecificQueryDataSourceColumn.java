package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * Separate query column whose separate projection is specific to the column (built by the
 * column itself rather than from a simple property path).
 */
public interface ISeparateSpecificQueryDataSourceColumn<D> extends ISeparateQueryDataSourceColumn<D>
{
}
