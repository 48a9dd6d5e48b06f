/*
 * Applier that passes its arguments unchanged to the base view-assigned restriction only, unlike
 * NotLastRelationPermissionApplier, which also adds view permissions.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

public class LastRelationPermissionApplier extends BasePermissionApplier
{
    @Override
    public boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                    final INewCriteriaBuilder relationCriteriaBuilder,
                                    final Class entityClass,
                                    final String property)
    {
        return applyViewAssignedPermissionsRestriction(rootPermissionCriteriaBuilder, relationCriteriaBuilder, entityClass, property);
    }
}
