/*
 * Restricts a relation builder by view permissions and links it to the root builder as an EXISTS
 * subquery. Both builder arguments of the restriction call are the relation builder, so the
 * permission rules land inside the subquery.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;

import org.hibernate.criterion.Restrictions;

public class HistorizablePermissionApplier extends BasePermissionApplier
{
    @Override
    public boolean applyPermissions(final INewCriteriaBuilder rootPermissionCriteriaBuilder,
                                    final INewCriteriaBuilder relationCriteriaBuilder,
                                    final Class entityClass,
                                    final String property)
    {
        final boolean result = applyViewAssignedAndViewPermissionsRestriction(relationCriteriaBuilder, relationCriteriaBuilder, 
                                                                              entityClass, property);

        // Runs after the restriction, so the detached criteria is taken from the already
        // restricted relation builder; the disjunction holds this one exists check.
        rootPermissionCriteriaBuilder.add(Restrictions.disjunction()
                                          .add(AdvancedSubqueries.exists(relationCriteriaBuilder.createDetachedCriteria())));
        return result;
    }
}
