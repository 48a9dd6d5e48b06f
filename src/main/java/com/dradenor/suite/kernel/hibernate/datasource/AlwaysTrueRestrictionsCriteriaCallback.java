/*
 * Supplies a restriction that matches every row, both as a Criterion for a DetachedCriteria and
 * added directly to an INewCriteriaBuilder.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class AlwaysTrueRestrictionsCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // The DetachedCriteria argument is not used; the result comes only from
        // AdvancedRestrictions.
        return AdvancedRestrictions.alwaysTrueRestriction();
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.alwaysTrueRestriction());
    }
}
