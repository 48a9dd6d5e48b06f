/*
 * Restricts the queried entity to rows whose "statuses" collection is not empty. The same
 * criterion is either returned to the caller or added straight to a criteria builder.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ApprovalContainsRequirementsCallBack implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    @Override
    public Criterion createCriterion(DetachedCriteria cr) {
        return createCriterion();
    }


    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(createCriterion());
    }


    /**
     * Both callback entry points call this method to build a new criterion, and neither one uses
     * the DetachedCriteria argument.
     */
    private Criterion createCriterion() {
        return AdvancedRestrictions.isNotEmpty("statuses");
    }
}
