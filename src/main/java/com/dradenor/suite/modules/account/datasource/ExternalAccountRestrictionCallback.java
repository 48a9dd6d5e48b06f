/*
 * Limits account queries to rows whose Hibernate class property equals
 * EXTERNAL_ACCOUNT_CONCRETE_CLASS. Both callback forms add this same single equality, and
 * createCriterion ignores its detached criteria argument, so the result does not depend on the
 * queried entity.
 */
package com.dradenor.suite.modules.account.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Callback which restricts current accounts to be external
 */
public class ExternalAccountRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Both methods compare the class property with this value, so changing it changes both.
     */
    static final String EXTERNAL_ACCOUNT_CONCRETE_CLASS = "E";

    /** @inheritDoc */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return AdvancedRestrictions.eq("class", EXTERNAL_ACCOUNT_CONCRETE_CLASS);
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("class", EXTERNAL_ACCOUNT_CONCRETE_CLASS));
    }
}
