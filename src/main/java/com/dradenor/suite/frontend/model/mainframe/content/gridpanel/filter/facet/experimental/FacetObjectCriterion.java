/*
 * Builds a Hibernate criterion for a property against a criteria proxy, as used by facet filters.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;

public interface FacetObjectCriterion {

    Criterion createCriterion(String property, CriteriaSpecificationProxy criteriaSpecificationProxy);
}
