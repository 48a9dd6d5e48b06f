/*
 * Applies only the inherited view-permission restriction for the given entity class and property,
 * and returns whether that restriction applied.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

public class RootPermissionApplier extends BasePermissionApplier {

    @Override
    public boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder, final INewCriteriaBuilder relationCriteriaBuilder, final Class entityClass,
            final String property) {
        return applyViewPermissionsRestriction(rootPermissionCriteriaBuilder, relationCriteriaBuilder, entityClass, property);
    }

}
