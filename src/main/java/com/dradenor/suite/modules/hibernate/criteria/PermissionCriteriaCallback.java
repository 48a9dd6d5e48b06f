/*
 * Restricts a query to rows whose "class" property equals "P" when the private-restriction flag is
 * set, or "G" otherwise. It offers the same restriction two ways: returned as a Criterion, or
 * added straight to a criteria builder.
 */
package com.dradenor.suite.modules.hibernate.criteria;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class PermissionCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * Defaults to false, so "G" is used until the setter is called.
     */
    private boolean isPrivateRestriction;


    public void setPrivateRestriction(boolean privateRestriction) {
        isPrivateRestriction = privateRestriction;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return AdvancedRestrictions.eq("class", isPrivateRestriction ? "P" : "G");
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("class", isPrivateRestriction ? "P" : "G"));
    }

}
