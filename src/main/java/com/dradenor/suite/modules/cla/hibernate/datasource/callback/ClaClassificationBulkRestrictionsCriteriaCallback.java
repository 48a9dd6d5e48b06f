/*
 * Exposes one ACTIVE-status restriction in two ways: returned for a detached criteria, or added
 * directly to a criteria builder. Both paths build it from the same private helper.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.callback;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ClaClassificationBulkRestrictionsCriteriaCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    public Criterion createCriterion(DetachedCriteria cr) {
        return createCriterion();
    }

    public void applyRestriction(INewCriteriaBuilder builder) {
        builder.add(createCriterion());
    }

    private Criterion createCriterion() {
        // The in-array holds only ACTIVE, so every other status is excluded.
        return AdvancedRestrictions.in("status", new Object[] { ClaClassificationStatus.ACTIVE });
    }
}
