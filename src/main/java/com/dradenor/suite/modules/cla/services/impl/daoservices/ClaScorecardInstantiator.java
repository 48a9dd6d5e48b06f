/*
 * Creates ClaScorecard objects through the inherited historizable instantiator and supplies a
 * ClaScorecardPointer as each object's history pointer.
 */
package com.dradenor.suite.modules.cla.services.impl.daoservices;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;

public class ClaScorecardInstantiator extends HistorizableBasicEntityInstantiatorImpl<ClaScorecard, ClaScorecardPointer> {

	public ClaScorecardInstantiator(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public ClaScorecard instantiate() {
		final ClaScorecard scorecard = super.instantiate();
		return scorecard;
	}

	@Override
	public ClaScorecardPointer instantiateHistorizableObjectPointer() {
		// Returns a new, empty pointer on each call.
		return new ClaScorecardPointer();
	}

}
