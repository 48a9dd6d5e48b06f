/*
 * Ignores both the property name and the criteria and always returns an always-true restriction,
 * so applying it leaves results unfiltered.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;

public class FacetObjectAlwaysTrueCriterion implements FacetObjectCriterion {
    /**
     * The constructor is private, so this shared stateless instance is the only one.
     */
    public static final FacetObjectAlwaysTrueCriterion INSTANCE = new FacetObjectAlwaysTrueCriterion();

    private FacetObjectAlwaysTrueCriterion() {
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        return AdvancedRestrictions.alwaysTrueRestriction();
    }
}
