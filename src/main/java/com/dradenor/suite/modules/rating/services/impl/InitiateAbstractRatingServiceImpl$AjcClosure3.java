/*
 * Carries a validateAssignEvaluators call into the read-only transaction advice. Run takes the
 * service from args[0] and the rating from state[1] and calls the static body. Any validation
 * exception the body throws leaves run unchanged.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import org.aspectj.runtime.internal.AroundClosure;

public class InitiateAbstractRatingServiceImpl$AjcClosure3 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating abstractRating = (AbstractRating)state[1];
		{
			InitiateAbstractRatingServiceImpl.validateAssignEvaluators_aroundBody2(ajc$this, abstractRating );
		}
		return null;
	}
}
