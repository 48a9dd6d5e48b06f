/*
 * Applier that forwards its arguments unchanged to the base view-assigned-and-view restriction,
 * where LastRelationPermissionApplier uses the view-assigned-only variant.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

public class NotLastRelationPermissionApplier extends BasePermissionApplier
{
    @Override
    public boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                    final INewCriteriaBuilder relationCriteriaBuilder,
                                    final Class entityClass,
                                    final String property)
    {
        return applyViewAssignedAndViewPermissionsRestriction(rootPermissionCriteriaBuilder, relationCriteriaBuilder, entityClass, property);
    }
}
