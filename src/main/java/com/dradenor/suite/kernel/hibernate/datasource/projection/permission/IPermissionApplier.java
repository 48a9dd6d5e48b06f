/*
 * Contract for adding permission restrictions for a relation's entity class to a root criteria
 * builder and returning a boolean result.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

interface IPermissionApplier
{
    boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder,
                             final INewCriteriaBuilder relationCriteriaBuilder,
                             final Class entityClass,
                             final String property);
}
