/*
 * Carries a clearContributions call into the transaction advice. The constructor stores the
 * service and rating as state, and run reads the service from args[0] and the rating from
 * state[1], calls the static body, and returns null because the body yields nothing.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import org.aspectj.runtime.internal.AroundClosure;

public class InitiateAbstractRatingServiceImpl$AjcClosure11 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating abstractRating = (AbstractRating)state[1];
		{
			InitiateAbstractRatingServiceImpl.clearContributions_aroundBody10(ajc$this, abstractRating );
		}
		return null;
	}
}
