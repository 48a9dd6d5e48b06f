/*
 * Carries the two-argument hard-fact evaluation call into the transaction advice. Run takes the
 * service from args[0], the rating from state[1] and the contribution collection from state[2],
 * and passes a null collection through unchanged. It returns null.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import java.util.Collection;

import org.aspectj.runtime.internal.AroundClosure;

public class InitiateAbstractRatingServiceImpl$AjcClosure7 extends AroundClosure {

	public InitiateAbstractRatingServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public java.lang.Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		InitiateAbstractRatingServiceImpl ajc$this = (InitiateAbstractRatingServiceImpl)args[0];
		AbstractRating rating = (AbstractRating)state[1];
		Collection contributionCollection = (Collection)state[2];
		{
			InitiateAbstractRatingServiceImpl.processAutomaticEvaluationForHardFactContributions_aroundBody6(ajc$this, rating, contributionCollection);
		}
		return null;
	}
}
