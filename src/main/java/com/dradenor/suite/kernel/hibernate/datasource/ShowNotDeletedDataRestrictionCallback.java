/*
 * Adds deleteFlag = false on both paths without checking the entity type, so the queried entity
 * must have a deleteFlag property; RestrictionCallbacks hands out one shared instance.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ShowNotDeletedDataRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The property name is unqualified and resolves against the query root; detachedCriteria
        // is not used.
        return AdvancedRestrictions.eq("deleteFlag", false);
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("deleteFlag", false));
    }
}
