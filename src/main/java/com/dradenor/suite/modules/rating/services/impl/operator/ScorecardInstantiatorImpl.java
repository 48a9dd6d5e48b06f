/*
 * Binds the generic scorecard instantiator to CriteriaSet, passing the given domain class to its
 * superclass.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

public class ScorecardInstantiatorImpl extends AbstractScorecardInstantiatorImpl<CriteriaSet> {

	public ScorecardInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

}
