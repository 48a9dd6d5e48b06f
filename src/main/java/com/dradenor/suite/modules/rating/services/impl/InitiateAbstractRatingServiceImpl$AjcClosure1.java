/*
 * Lets the transaction advice run the read of a rating's responder contributions. The constructor
 * stores the service and rating as closure state, and run takes the service from args[0] and the
 * rating from state[1], then returns the static body's collection unchanged.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import org.aspectj.runtime.internal.AroundClosure;

public class InitiateAbstractRatingServiceImpl$AjcClosure1 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating abstractRating = (AbstractRating)state[1];
		java.util.Collection ajc$result = InitiateAbstractRatingServiceImpl.getAbstractResponderContributionCollection_aroundBody0(ajc$this, abstractRating);
		return ajc$result;
	}
}
