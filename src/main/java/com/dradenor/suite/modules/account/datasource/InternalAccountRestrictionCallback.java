/*
 * Limits account queries to rows whose Hibernate class property equals
 * INTERNAL_ACCOUNT_CONCRETE_CLASS. Both callback forms add this same single equality, and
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
 * Callback which restricts currennt account to be internal only
 */
public class InternalAccountRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /**
     * Both methods compare the class property with this value, so changing it changes both.
     */
    static final String INTERNAL_ACCOUNT_CONCRETE_CLASS = "I";

    /** @inheritDoc */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return AdvancedRestrictions.eq("class", INTERNAL_ACCOUNT_CONCRETE_CLASS);
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eq("class", INTERNAL_ACCOUNT_CONCRETE_CLASS));
    }
}
