/*
 * Turns a fixed collection of ids into a restriction on one property: an "in" restriction when
 * there are ids, and the always-false restriction from AdvancedRestrictions when there are none.
 * createCriterion returns the restriction, while applyRestriction adds the same choice straight to
 * a criteria builder. Both read the ids through getSelectedIds, so a subclass overriding that
 * getter changes both paths.
 */
package com.dradenor.suite.kernel.hibernate.datasource.callback;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Collection;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Creates criteria based on its internal <code>selectedIds</code>.
 */
public class SelectedIdRestrictionsCriteriaCallback
    implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback
{
    
    // Field Declarations.
    
    private final String property;
    private final Collection<Long> selectedIds;
    
    // Constructor Definitions.

    public SelectedIdRestrictionsCriteriaCallback(
        final String property,
        final Collection<Long> selectedIds)
    {
        // The ids must be non-null so the isEmpty checks below cannot fail, and the property must
        // not be null or blank according to StringUtil.
        Preconditions.checkNotNull(selectedIds);
        Preconditions.checkArgument(StringUtil.notNullOrBlank(property));

        this.property = property;
        this.selectedIds = selectedIds;
    }

    public SelectedIdRestrictionsCriteriaCallback(
        final Collection<Long> selectedIds)
    {
        // Restricts on the property named "id" when no property is given.
        this("id", selectedIds);
    }

    // Method Definitions.

    @Override
    public Criterion createCriterion(final DetachedCriteria detachedCriteria)
    {
        final Collection<Long> ids = getSelectedIds();
        // An empty selection matches no rows rather than passing an empty list to the "in"
        // restriction.
        if (!ids.isEmpty())
        {
            return AdvancedRestrictions.in(property, ids);
        }
        return AdvancedRestrictions.alwaysFalseRestriction();
    }

    @Override
    public void applyRestriction(final INewCriteriaBuilder criteriaBuilder)
    {
        // Same choice as createCriterion, but the criterion is added to the builder instead of
        // being returned.
        final Collection<Long> ids = getSelectedIds();
        if (!ids.isEmpty())
        {
            criteriaBuilder.add(AdvancedRestrictions.in(property, ids));
        }
        else
        {
            criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
        }
    }

    public Collection<Long> getSelectedIds()
    {
        return selectedIds;
    }
}
