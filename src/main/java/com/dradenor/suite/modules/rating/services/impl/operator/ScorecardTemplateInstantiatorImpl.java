/*
 * Instantiates ScorecardTemplate objects and adds nothing of its own, passing the domain class to
 * AbstractScorecardInstantiatorImpl, which does all the work.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

public class ScorecardTemplateInstantiatorImpl extends AbstractScorecardInstantiatorImpl<ScorecardTemplate> {

	public ScorecardTemplateInstantiatorImpl(final Class domainObjectClass) {
		super(domainObjectClass);
	}

}
