/*
 * Composite factory that merges its children's criteria through the inherited four-argument
 * getOptimizedRestrictionResult with the flag set to false. Both constructors only forward to the
 * composite base, so the list form wraps the given list and the varargs form copies the array.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import java.util.List;

class DisjunctionPermissionCriterionFactory extends CompositePermissionCriterionFactory
{
    DisjunctionPermissionCriterionFactory(final List<IPermissionCriterionFactory> permissionCriterionFactories)
    {
        super(permissionCriterionFactories);
    }

    DisjunctionPermissionCriterionFactory(final IPermissionCriterionFactory... permissionCriterionFactories)
    {
        super(permissionCriterionFactories);
    }

    @Override
    protected PermissionCriterion getOptimizedRestrictionResult(final List<PermissionCriterion> compositePermissionCriterions,
                                                                final String rootCriteriaAlias,
                                                                final String currentCriteriaAlias)
    {
        // The false argument here is the only difference from
        // ConjunctionPermissionCriterionFactory, which passes true.
        return getOptimizedRestrictionResult(compositePermissionCriterions, rootCriteriaAlias, currentCriteriaAlias, false);
    }
}
