/*
 * Creates ClaCriterion objects through the inherited historizable instantiator and supplies a
 * ClaCriterionPointer as each object's history pointer.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;

public class ClaCriterionInstantiator extends HistorizableBasicEntityInstantiatorImpl<ClaCriterion, ClaCriterionPointer> {

	public ClaCriterionInstantiator(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public ClaCriterion instantiate() {
		final ClaCriterion criterion = super.instantiate();
		return criterion;
	}

	@Override
	public ClaCriterionPointer instantiateHistorizableObjectPointer() {
		// Returns a new, empty pointer on each call.
		return new ClaCriterionPointer();
	}

}
