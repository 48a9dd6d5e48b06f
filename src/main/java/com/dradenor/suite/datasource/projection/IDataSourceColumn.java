package com.dradenor.suite.datasource.projection;

/**
 * Defines a projection column that must be used on a data source. The column is
 * applied when the data source uses it. How to apply it depends on the
 * implementation. The projection could be ignored if the implementation doesn't
 * use column projection. The interface just defines that the object is a
 * projection column. It doesn't define any methods.
 *
 */
public interface IDataSourceColumn {

}
