/*
 * Inverts the parent's id restriction, so it keeps rows whose id is not among the given ids.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.Collection;

import org.hibernate.criterion.Criterion;

public class FacetObjectExceptConcreteCriterion extends FacetObjectConcreteCriterion {

    public FacetObjectExceptConcreteCriterion(Collection<Long> value) {
        super(value);
    }

    @Override
    public Criterion createCriterion(String propertyName, CriteriaSpecificationProxy criteria) {
        // With an empty collection the parent returns always-true, so the negation matches no rows
        // at all.
        return AdvancedRestrictions.not(super.createCriterion(propertyName, criteria));
    }
}
