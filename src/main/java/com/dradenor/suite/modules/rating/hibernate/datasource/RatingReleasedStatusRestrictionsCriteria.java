/*
 * Restriction callback that keeps only rows whose status equals InquiryStatus.RELEASED.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class RatingReleasedStatusRestrictionsCriteria implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * Returns the criterion for the caller to add, whereas applyRestriction adds the same
     * criterion to the builder itself; both use the private factory so the two paths stay in step.
     */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return createCriterion();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
    }

    private Criterion createCriterion() {
        return AdvancedRestrictions.eq("status", InquiryStatus.RELEASED);
    }
}
