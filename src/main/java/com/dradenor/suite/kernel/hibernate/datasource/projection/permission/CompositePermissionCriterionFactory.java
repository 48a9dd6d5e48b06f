/*
 * Combines the permission criteria of several child factories into one. Each constructor stores
 * the children as an unmodifiable list. createPermissionCriterion then calls every child in list
 * order with the same entity, aliases and property, and collects one PermissionCriterion per
 * child. It hands that list to the subclass hook getOptimizedRestrictionResult, which decides how
 * the criteria merge.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Collections;
import java.util.List;

abstract class CompositePermissionCriterionFactory extends BasePermissionCriterionFactory
{
    /**
     * Children in the order they are asked; the list is read-only through this field.
     */
    private final List<IPermissionCriterionFactory> permissionCriterionFactories;

    CompositePermissionCriterionFactory(final List<IPermissionCriterionFactory> permissionCriterionFactories)
    {
        Preconditions.checkArgument(permissionCriterionFactories != null);
        // Wraps the caller's list without copying it, so later changes the caller makes to that
        // list still show here.
        this.permissionCriterionFactories = Collections.unmodifiableList(permissionCriterionFactories);
    }

    CompositePermissionCriterionFactory(final IPermissionCriterionFactory... permissionCriterionFactories)
    {
        Preconditions.checkArgument(permissionCriterionFactories != null);
        // The varargs array is copied into a new list first, so changing the array afterwards has
        // no effect on the children.
        this.permissionCriterionFactories = Collections.unmodifiableList(Lists.newArrayList(permissionCriterionFactories));
    }

    @Override
    public PermissionCriterion createPermissionCriterion(final IEntity entity,
                                                         final String rootCriteriaAlias,
                                                         final String currentCriteriaAlias,
                                                         final String property)
    {
        // Gets exactly one entry per child, in child order, including whatever a child returns as
        // is; with no children the merge step receives an empty list.
        final List<PermissionCriterion> compositePermissionCriterions = Lists.newArrayList();
        for (final IPermissionCriterionFactory curFactory : permissionCriterionFactories)
        {
            compositePermissionCriterions.add(curFactory.createPermissionCriterion(entity, rootCriteriaAlias, currentCriteriaAlias, property));
        }
        return getOptimizedRestrictionResult(compositePermissionCriterions, rootCriteriaAlias, currentCriteriaAlias);
    }

    /**
     * Subclass hook that reduces the per-child criteria to a single result; it also receives both
     * aliases for building the merged criterion.
     */
    protected abstract PermissionCriterion getOptimizedRestrictionResult(final List<PermissionCriterion> compositePermissionCriterions,
                                                                         final String rootCriteriaAlias,
                                                                         final String currentCriteriaAlias);
}
