/*
 * Contract for producing a PermissionCriterion from an entity, root and current criteria aliases
 * and a property; composite factories call it on each child.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.dradenor.suite.metadata.model.newapproach.IEntity;

interface IPermissionCriterionFactory
{
    PermissionCriterion createPermissionCriterion(final IEntity entity,
                                                  final String rootCriteriaAlias,
                                                  final String currentCriteriaAlias,
                                                  final String property);
}
