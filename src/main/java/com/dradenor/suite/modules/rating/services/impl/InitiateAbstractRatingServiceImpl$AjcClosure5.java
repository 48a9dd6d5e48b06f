/*
 * Carries a deleteExternalUserContributor call into the transaction advice. Run takes the service
 * from args[0] and the rating from state[1], calls the static body that detracts external
 * accounts, and returns null for the void method.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import org.aspectj.runtime.internal.AroundClosure;

public class InitiateAbstractRatingServiceImpl$AjcClosure5 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating abstractRating = (AbstractRating)state[1];
		{
			InitiateAbstractRatingServiceImpl.deleteExternalUserContributor_aroundBody4(ajc$this, abstractRating );
		}
		return null;
	}
}
