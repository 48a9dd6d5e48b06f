/*
 * Restriction callback that limits results to rows with a non-null eventName. Both entry points
 * share one private factory, so the detached-criteria path, which returns the criterion, and the
 * builder path, which adds it, filter identically.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class EVANotificationRestrictionCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return createCriterion();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
    }

    private Criterion createCriterion() {
        return Restrictions.isNotNull("eventName");
    }
}
