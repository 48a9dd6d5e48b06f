/*
 * Adds the same restriction in both callback forms by passing the id property, the
 * originalSupplier.id path and 0L to AdvancedRestrictions.eqTwoPropertiesMinus. The queried entity
 * must therefore expose an originalSupplier association. The detached criteria argument is not
 * read when the criterion is built.
 */
package com.dradenor.suite.modules.account.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Restricts result set to original suppliers only
 */
public class OriginalSupplierOnlyRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /** @inheritDoc */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        return AdvancedRestrictions.eqTwoPropertiesMinus("id", "originalSupplier.id", 0L);
    }

    /** @inheritDoc */
    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        criteriaBuilder.add(AdvancedRestrictions.eqTwoPropertiesMinus("id", "originalSupplier.id", 0L));
    }
}
