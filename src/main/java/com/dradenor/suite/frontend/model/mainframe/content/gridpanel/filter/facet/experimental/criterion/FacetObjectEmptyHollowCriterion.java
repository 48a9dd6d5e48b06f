/*
 * Produces a restriction that always evaluates false, so applying it matches no rows whatever the
 * property or criteria.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;

public final class FacetObjectEmptyHollowCriterion implements FacetObjectCriterion {
    /**
     * The constructor is private, so outside code can only use this shared instance.
     */
    public static FacetObjectCriterion INSTANCE = new FacetObjectEmptyHollowCriterion();

    private FacetObjectEmptyHollowCriterion() {
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        // Always false
        return AdvancedRestrictions.alwaysFalseRestriction();
    }
}
