/*
 * Callback that adds no condition on either path.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class NotificationBundleRestriction
        implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // Returns null rather than an empty junction, so callers of this path receive null.
        return null;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
    }
}
