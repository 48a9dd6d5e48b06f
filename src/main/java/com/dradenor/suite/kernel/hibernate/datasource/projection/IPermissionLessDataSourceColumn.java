package com.dradenor.suite.kernel.hibernate.datasource.projection;

/**
 * Indicates that this column should be excluded from rights management reasoning.<br>
 * Elements implementing this interface will always be included in the output, even if there is some conflict between
 * user permissions and displayed objects.
 * 
 */
public interface IPermissionLessDataSourceColumn
{

}
